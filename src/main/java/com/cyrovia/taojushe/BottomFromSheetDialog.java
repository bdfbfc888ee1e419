/*
 * Shows the video's other sources as a four-column grid in a bottom sheet. When one is tapped, it
 * tells the host TjsDetailActivity to switch to it. onCreateDialog does the whole setup: it sizes
 * the sheet, reads the source list and the current source name from the arguments, builds the
 * adapter, wires the clicks and then fills the list. The argument keys "json" and "srcName" are
 * the ones TjsDetailActivity.initListener writes.
 */
package com.cyrovia.taojushe;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.video.tjs.Ids;
import app.video.tjs.Layouts;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BottomFromSheetDialog extends BottomSheetDialogFragment {

    /**
     * The adapter is backed by this same list, so initData only has to append to it and notify.
     */
    public List<JSONObject> list = new ArrayList<>();
    public TjsFromAdapter adapter;
    public RecyclerView recyclerView;
    public View root;
    public JSONArray sourceArray;
    public String sourceName;

    /**
     * Must run before initListeners and initData, because both use the adapter created here.
     */
    public final void initRecyclerView(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(Ids.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        adapter = new TjsFromAdapter(list);

        recyclerView.setAdapter(adapter);
    }

    public final void initData() {
        if (sourceArray != null) {
            for (int i = 0; i < sourceArray.length(); i++) {
                JSONObject jsonObject = sourceArray.optJSONObject(i);
                list.add(jsonObject);
            }
            // The adapter compares each row's name with this value to mark the current source as
            // selected.
            adapter.setSourceName(sourceName);
            adapter.notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        root = View.inflate(getContext(), Layouts.layout_sheet_from, null);
        dialog.setContentView(root);
        //默认高度
        int defaultPeek = (int) (getResources().getDisplayMetrics().heightPixels * 0.6);
        if (null != dialog) {
            FrameLayout bottomSheet = dialog.findViewById(Ids.design_bottom_sheet);
            ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
            layoutParams.height = defaultPeek;
        }
        //把数据从生命传递过来的地方取出来
        readArguments();
        // Order matters here. readArguments fills sourceArray and sourceName first, and
        // initRecyclerView creates the adapter that the two later calls use.
        initRecyclerView(root);
        initListeners(root);
        initData();
        return dialog;
    }

    public final void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            String json = arguments.getString("json");
            sourceName = arguments.getString("srcName");
            try {
                // If the string is not valid JSON, the error is only logged and sourceArray stays
                // null, so initData adds no rows.
                sourceArray = new JSONArray(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public final void initListeners(View root) {
        root.findViewById(Ids.hideIv).setOnClickListener(v -> dismiss());
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            JSONObject item = adapter.getItem(position);
            String source_id = item.optString("source_id");
            String name = item.optString("name");
            String chapterId = "";
            try {
                // The first entry of "videos" supplies the chapter. If that array or entry is
                // missing, the resulting exception is caught and chapterId stays empty.
                chapterId = item.optJSONArray("videos").optJSONObject(0).optString("chapter_id");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The cast assumes the sheet was shown from TjsDetailActivity, whose changeFrom then
            // reloads the detail for the chosen source.
            TjsDetailActivity activity = (TjsDetailActivity) getActivity();
            if (activity != null) {
                activity.changeFrom(source_id, name, chapterId);
            }
            dismiss();
        });
    }

}
