/*
 * Lets the user pick an audio file from the device media store and returns it to the caller.
 * initData queries MediaStore.Audio on the subscribing thread. Each row that passes the optional
 * keyword filter becomes a JSONObject, and the whole list goes to initAdapter in one emission.
 * Tapping a row finds the matching cling Item by id through LocalAudioLoader and stores it in the
 * static selectItem. The activity then finishes with RESULT_OK and a file Uri built from the row's
 * path.
 */
package com.cyrovia.md5.app;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pellarex.baselib.base.FJ;
import com.cyrovia.md5.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import loader.LocalAudioLoader;

import org.fourthline.cling.support.model.item.Item;
import org.json.JSONException;
import org.json.JSONObject;

import r5.StringDecoder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/**
 * Lists audio files from the media store and returns the chosen one.
 */
public class AudioListActivity extends FJ {
    public BaseQuickAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Static, so it outlives the activity and every instance shares it; initData resets it to null
     * so a pick from an earlier launch is not read back. It stays null after a tap when no loaded
     * Item has the row's id.
     */
    public static Item selectItem;

    @Override
    public int getLayoutId() {
        return R.layout.activity_audio_list;
    }

    @Override
    public void handleIntent(Intent intent) {
        // keyword is null when the extra is absent; TextUtils.isEmpty treats null and "" alike, so
        // either case disables filtering.
        keyword = intent.getStringExtra(StringDecoder.decode("", ""));
    }

    @Override
    public void initView() {
        setTitle(StringDecoder.decode("", ""));
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.item_divider, null));
        recyclerView.addItemDecoration(dividerItemDecoration);
    }

    @Override
    public void initListener() {

    }

    public String keyword;

    @Override
    public void initData() {
        selectItem = null;
        // With no subscribeOn or observeOn, the media query runs synchronously on the thread that
        // subscribes, and onDataLoaded runs on that same thread; bindToLifecycle ties the
        // subscription to this activity's lifecycle.
        Observable.create(this::queryAudioFiles)
                .compose(bindToLifecycle())
                .subscribe(this::onDataLoaded);
    }

    private void queryAudioFiles(ObservableEmitter<List<JSONObject>> emitter) throws JSONException {
        List<JSONObject> items = new ArrayList<>();

        // A null projection asks for all columns and a null selection for every row; if the
        // provider returns a null cursor, the loop is skipped and an empty list is emitted.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                JSONObject data = new JSONObject();

                final String name = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("", "")));
                // matches must cover the whole name, and Pattern.quote makes the keyword literal;
                // for example, keyword "a.b" matches only the text "a.b", not "axb". Rows that
                // fail are skipped before their other columns are read.
                if (!TextUtils.isEmpty(keyword) && !name.matches(StringDecoder.decode("", "") + Pattern.quote(keyword))) {
                    continue;
                }
                final String id = String.valueOf(cursor.getInt(cursor.getColumnIndex(StringDecoder.decode("", ""))));
                final String uri = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("", "")));
                final String path = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("", "")));
                final String author = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("", "")));


                data.put(StringDecoder.decode("", ""), id);
                data.put(StringDecoder.decode("", ""), name);
                data.put(StringDecoder.decode("", ""), uri);
                data.put(StringDecoder.decode("", ""), path);
                data.put(StringDecoder.decode("", ""), author);

                items.add(data);
            }
        }

        // Exactly one list is emitted and then the stream completes, so initAdapter runs once per
        // initData call.
        emitter.onNext(items);
        emitter.onComplete();
    }

    private void onDataLoaded(List<JSONObject> items) {
        initAdapter(items);
    }

    public final void initAdapter(List<JSONObject> items) {
        adapter = new BaseQuickAdapter<JSONObject, BaseViewHolder>(android.R.layout.simple_list_item_1, items) {

            @Override
            public void convert(BaseViewHolder helper, JSONObject item) {
                try {
                    // When the separator is absent, lastIndexOf returns -1, so -1 + 1 = 0 and the
                    // whole string is shown; if anything throws, the row shows a different field
                    // instead.
                    String path = item.optString(StringDecoder.decode("", ""));
                    helper.setText(
                            android.R.id.text1,
                            path.substring(path.lastIndexOf(StringDecoder.decode("", "")) + 1)
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                    helper.setText(
                            android.R.id.text1, item.optString(StringDecoder.decode("", ""))
                    );
                }
            }
        };

        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(this::onItemClick);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int i) {
        // The row's JSONObject is read through the adapter field assigned in initAdapter, not
        // through the callback's adapter parameter.
        JSONObject jsonObject = (JSONObject) this.adapter.getItem(i);
        String path = jsonObject.optString(StringDecoder.decode("", ""));

        try {
            // Every tap reloads all audio items and scans them in order, stopping at the first id
            // match; an exception is printed and leaves selectItem unchanged.
            LocalAudioLoader audioLoader = new LocalAudioLoader(this);

            for (Item item : audioLoader.loadAudioItems()) {
                if (item.getId().equals(jsonObject.optString(StringDecoder.decode("", "")))) {
                    selectItem = item;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The result is sent whether or not a matching Item was found; getIntent() is reused, so
        // the extras that started this activity go back to the caller along with the file Uri.
        setResult(RESULT_OK, getIntent().setData(Uri.fromFile(new File(path))));

        finish();
    }


}
