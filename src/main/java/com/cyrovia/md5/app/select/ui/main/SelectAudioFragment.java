/*
 * Lists the device's audio files from the media store, optionally narrowed by a keyword passed in
 * the fragment arguments, and lets the user toggle them in the host activity's selection. onCreate
 * reads the keyword, initView builds a vertical list with dividers, and initData runs the media
 * query inside an Observable whose single emission builds the adapter. The selection itself lives
 * in MediaSelectActivity: a click calls its handleSelect, and each row's checkbox is redrawn from
 * its getSelectList. Outside that activity no row can be selected and every checkbox shows
 * unchecked.
 */
package com.cyrovia.md5.app.select.ui.main;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pellarex.baselib.base.BaseFragment;
import com.cyrovia.md5.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import strings.StringLookup;

import app.App;

import org.json.JSONException;
import org.json.JSONObject;

import app.media6.MediaSelectActivity;

import mvp.Presenter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class SelectAudioFragment extends BaseFragment {
    public static final String ARG_KEYWORD = StringLookup.get("", "");
    public static final String ARG_EXTRA = StringLookup.get("", "");
    /**
     * A null or empty keyword means no filtering, so every audio row is listed.
     */
    public String keyword;
    public RecyclerView recyclerView;
    public BaseQuickAdapter adapter;

    public SelectAudioFragment() {
    }

    public static SelectAudioFragment newInstance(String keyword) {
        SelectAudioFragment fragment = new SelectAudioFragment();
        Bundle args = new Bundle();
        args.putString(ARG_KEYWORD, keyword);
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
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        //设置分割线
        DividerItemDecoration decoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.divider_bg, null));
        recyclerView.addItemDecoration(decoration);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            keyword = getArguments().getString(ARG_KEYWORD);
        }
    }

    @Override
    public void initData() {
        // Observable.create with no scheduler runs loadAudioFiles on the subscribing thread, and
        // bindToLifecycle drops the result if the fragment's lifecycle ends first.
        Observable.create(this::loadAudioFiles)
                .compose(bindToLifecycle())
                .subscribe(result -> showList((List<JSONObject>) result));
    }

    @Override
    public void initListener() {

    }

    /**
     * Turns each cursor row into a JSONObject holding the id, title, singer, duration and path
     * values, read through looked-up column names.
     */
    private void loadAudioFiles(ObservableEmitter emitter) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        Cursor cursor = App.context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        // A null cursor skips the loop, so an empty list is still emitted and the page shows no
        // rows.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                JSONObject jsonObject = new JSONObject();
                String title = cursor.getString(cursor.getColumnIndex(StringLookup.get("", "")));
                // String.matches must cover the whole title, and Pattern.quote makes the keyword
                // literal, so a keyword "a.b" matches only a real dot, not any character.
                if (!TextUtils.isEmpty(keyword) && !title.matches(StringLookup.get("", "") + Pattern.quote(keyword))) {
                    continue;
                }
                String id = String.valueOf(cursor.getInt(cursor.getColumnIndex(StringLookup.get("", ""))));
                String singer = cursor.getString(cursor.getColumnIndex(StringLookup.get("", "")));
                String duration = cursor.getString(cursor.getColumnIndex(StringLookup.get("", "")));
                String path = cursor.getString(cursor.getColumnIndex(StringLookup.get("", "")));
                jsonObject.put(StringLookup.get("", ""), id);
                jsonObject.put(StringLookup.get("", ""), title);
                jsonObject.put(StringLookup.get("", ""), singer);
                jsonObject.put(StringLookup.get("", ""), duration);
                jsonObject.put(StringLookup.get("", ""), path);
                if (TextUtils.isEmpty(keyword)) {
                    list.add(jsonObject);
                } else if (title.matches(StringLookup.get("", "") + Pattern.quote(keyword))) {
                    list.add(jsonObject);
                }
            }
            cursor.close();
        }
        // The whole list is emitted once and then completed, so the subscriber receives exactly
        // one value.
        emitter.onNext(list);
        emitter.onComplete();
    }

    private void showList(List<JSONObject> result) {
        setupAdapter(result);
    }

    /**
     * Returns handleSelect's answer; true means the selection changed and the caller should redraw
     * the row.
     */
    public final boolean selectItem(String path) {
        if (getActivity() instanceof MediaSelectActivity) {
            return ((MediaSelectActivity) getActivity()).handleSelect(path);
        }
        return false;
    }

    /**
     * Membership is tested by exact path string against the activity's list.
     */
    public final boolean isInSelectList(String path) {
        if (getActivity() instanceof MediaSelectActivity) {
            List<String> selectedItems = ((MediaSelectActivity) getActivity()).getSelectList();
            return selectedItems.contains(path);
        }
        return false;
    }

    public final void setupAdapter(List<JSONObject> result) {
        // A fresh adapter is built for every result list, and the click listener is attached to
        // that new adapter.
        adapter = new BaseQuickAdapter(R.layout.select_audio_item, result) {
            @Override
            public void convert(BaseViewHolder helper, Object item) {
                bindAudio(helper, (JSONObject) item);
            }

            public void bindAudio(BaseViewHolder helper, JSONObject audio) {
                try {
                    String path = audio.optString(StringLookup.get("", ""));
                    // 只展示文件名称
                    helper.setText(R.id.text, path.substring(path.lastIndexOf(StringLookup.get("", ""))+1));
                    boolean selected = isInSelectList(path);
                    CheckBox checkBox = (CheckBox) helper.getView(R.id.checkbox_item);
                    checkBox.setChecked(selected);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If binding throws, the row falls back to showing another stored field as
                    // plain text, and its checkbox is left as it was.
                    helper.setText(R.id.text, audio.optString(StringLookup.get("", "")));
                }
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onItemClick);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        JSONObject audio = (JSONObject) this.adapter.getItem(position);
        String path = audio.optString(StringLookup.get("", ""));
        // Only a change the activity accepts redraws the row, which rereads isInSelectList to
        // update the checkbox.
        if (selectItem(path)) {
            this.adapter.notifyItemChanged(position);
        }
    }
}
