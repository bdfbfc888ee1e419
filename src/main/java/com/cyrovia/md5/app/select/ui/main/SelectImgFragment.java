/*
 * Shows media-store images in a grid and lets the user mark them for the host activity's selection
 * or open a preview. initData queries the images into the shared items list, and once that list is
 * emitted setupAdapter binds an adapter directly to it. A tap on an image starts
 * MediaPreviewActivity with that image's id. A tap on its checkbox asks
 * MediaSelectActivity.handleSelect and, if accepted, toggles the image in the local selectedItems
 * list that drives the checked state.
 */
package com.cyrovia.md5.app.select.ui.main;

import lifecycle.RxLifecycleUtils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pellarex.baselib.base.BaseFragment;
import com.cyrovia.md5.R;
import com.cyrovia.md5.util.GridSpacingItemDecoration;
import com.trello.rxlifecycle3.android.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

import widget.SelectCheckBox;

import strings.StringLookup;

import app.App;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.functions.Consumer;

import app.media6.MediaPreviewActivity;
import app.media6.MediaSelectActivity;

import mvp.Presenter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class SelectImgFragment extends BaseFragment {
    public static final String ARG_SPAN_COUNT = StringLookup.get("", "");
    public static final String ARG_EXTRA = StringLookup.get("", "");
    /**
     * Sets both the grid's column count and the spacing decoration's column count; it starts at 3.
     */
    public int spanCount = 3;

    public RecyclerView recyclerView;
    /**
     * Filled by loadImages and used as the adapter's own data, so adapter positions index straight
     * into this list.
     */
    public List<JSONObject> items = new ArrayList<>();
    /**
     * Holds the same JSONObject instances as items, which lets contains and remove find them.
     */
    public List<JSONObject> selectedItems = new ArrayList<>();

    public static SelectImgFragment newInstance(int spanCount) {
        SelectImgFragment fragment = new SelectImgFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SPAN_COUNT, spanCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_page;
    }

    @Override
    public Presenter createPresenter() {
        return null;
    }

    @Override
    public boolean useEventBus() {
        return false;
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(App.context, spanCount, GridLayoutManager.VERTICAL, false));
        //设置间距
        GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(spanCount, 8, true);
        recyclerView.addItemDecoration(decoration);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getInt(SelectImgFragment.ARG_SPAN_COUNT);
        }
    }

    @Override
    public void initData() {
        // The subscription ends at the fragment's DESTROY event; with no scheduler, the query runs
        // on the calling thread.
        Observable.create(this::loadImages)
                .compose(RxLifecycleUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .subscribe(new Consumer<List<JSONObject>>() {
                    @Override
                    public void accept(List<JSONObject> result) {
                        onImagesLoaded(result);
                    }

                    private void onImagesLoaded(List<JSONObject> result) {
                        // The emitted list is ignored because it is the same items list that
                        // setupAdapter reads.
                        setupAdapter();
                    }
                });
    }

    @Override
    public void initListener() {

    }

    private void loadImages(ObservableEmitter emitter) {
        // 定义要查询的媒体库列
        String[] projection = {StringLookup.get("", ""), StringLookup.get("", ""), StringLookup.get("", "")};

        // 查询媒体库中的所有图片
        Context context = App.context;
        // Only the projected columns are fetched, sorted by a looked-up order clause.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, StringLookup.get("", ""));

        // 遍历查询结果
        while (cursor.moveToNext()) {
            JSONObject jsonObject = new JSONObject();
            long id = cursor.getLong(cursor.getColumnIndex(StringLookup.get("", "")));
            String data = cursor.getString(cursor.getColumnIndex(StringLookup.get("", "")));

            // 获取图片文件的路径和其他信息
            try {
                jsonObject.put(StringLookup.get("", ""), id);
                jsonObject.put(StringLookup.get("", ""), data);
                // Rows are appended to items without clearing it first, and a row whose put fails
                // is left out.
                items.add(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        // Emits the items list itself, not a copy.
        emitter.onNext(items);
        emitter.onComplete();
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Indexing items by adapter position works because the adapter wraps this same list.
        JSONObject jsonObject = items.get(position);
        String id = jsonObject.optString(StringLookup.get("", ""));
        // 处理点击事件
        Intent intent = new Intent(this.getActivity(), MediaPreviewActivity.class);
        intent.putExtra(StringLookup.get("", ""), id);
        intent.putExtra(StringLookup.get("", ""), false);
        startActivity(intent);
    }

    public final boolean selectItem(String id) {
        if (getActivity() instanceof MediaSelectActivity) {
            return ((MediaSelectActivity) getActivity()).handleSelect(id);
        }
        return false;
    }

    /**
     * The first adapter is the one captured in setupAdapter; the second is the one passed to the
     * child-click callback.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, BaseQuickAdapter p, View view, int position) {
        JSONObject jsonObject = items.get(position);
        String id = jsonObject.optString(StringLookup.get("", ""));
        // The local mark flips only when the activity accepts; a refusal leaves both selectedItems
        // and the checkbox unchanged.
        if (selectItem(id)) {
            if (selectedItems.contains(jsonObject)) {
                selectedItems.remove(jsonObject);
            } else {
                selectedItems.add(jsonObject);
            }
            adapter.notifyItemChanged(position);
        }
    }

    public final void setupAdapter() {
        BaseQuickAdapter adapter = new BaseQuickAdapter(R.layout.select_img_item, items) {

            @Override
            public void convert(BaseViewHolder helper, Object item) {
                bindImage(helper, (JSONObject) item);
            }

            public void bindImage(BaseViewHolder helper, JSONObject item) {
                // Registers checkbox taps as child clicks, so they reach onItemChildClick instead
                // of opening the preview.
                helper.addOnClickListener(R.id.checkbox_item);
                ImageView image = (ImageView) helper.getView(R.id.image);
                String data = item.optString(StringLookup.get("", ""));
                // Glide loads the image from the stored data value and centre-crops it into the
                // cell.
                com.bumptech.glide.Glide.with(App.context).load(data).centerCrop().into(image);
                // 控制选中状态
                SelectCheckBox checkbox = (SelectCheckBox) helper.getView(R.id.checkbox_item);
                checkbox.setVisibility(View.VISIBLE);
                // The checked state comes from the local selectedItems list, not from the
                // activity's list.
                if (selectedItems.contains(item)) {
                    checkbox.setChecked(true);
                } else {
                    checkbox.setChecked(false);
                }
            }
        };

        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener((adapter1, view, position) -> onItemChildClick(adapter, adapter1, view, position));
        recyclerView.setAdapter(adapter);
    }
}
