/*
 * Lists stored processing records and lets the user run a per-record file operation on them.
 * initView loads up to 1000 JSON records from RecordManager, and setupAdapter binds each one to a
 * row with file name, size, an optional timestamp and a Glide thumbnail. Tapping a row's check
 * button calls checkAndRemove, which runs one of three VideoUtils operations on an IO thread,
 * chosen by the record's type field. On a true result, removeItem deletes the stored record and
 * strips two fields from the in-memory JSON so the row is rebound; it relies on the adapter field
 * that setupAdapter sets.
 */
package com.cyrovia.md5.app;

import com.cyrovia.md5.R;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pellarex.baselib.base.FJ;

import record.RecordManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import app.media5.VideoUtils;

import app.util.FileHelper;
import app.common.ToastUtils;

import org.json.JSONObject;

import r5.StringDecoder;

import io.reactivex.Observable;

public class HistoryActivity extends FJ {

    public static final String LABEL = StringDecoder.decode("", "");
    /**
     * One formatter shared by all rows; it is used only while binding timestamps.
     */
    @SuppressLint("SimpleDateFormat")
    public final SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecoder.decode("", ""));
    public BaseQuickAdapter<JSONObject, BaseViewHolder> adapter;
    public RecyclerView recyclerView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_history;
    }

    @Override
    public void handleIntent(Intent intent) {

    }
    @Override
    public void initView() {
        recyclerView = findViewById(R.id.rv_data);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        // 设置分隔线
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_h_line_height_10_white, null));
        recyclerView.addItemDecoration(itemDecoration);
        // No scheduler is set, so the record query runs synchronously on the thread that calls
        // initView; bindToLifecycle ties the subscription to the activity so the callback is
        // dropped once the screen ends.
        Observable.create(emitter -> {
            RecordManager recordManager = new RecordManager();
            // Caps the history at 1000 records.
            List<JSONObject> list = recordManager.listRecords(1000);
            emitter.onNext(list);
            emitter.onComplete();
        }).compose(bindToLifecycle()).subscribe(o -> setupAdapter((List<JSONObject>) o));

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    public final void setupAdapter(List<JSONObject> list) {
        adapter = new BaseQuickAdapter<JSONObject, BaseViewHolder>(R.layout.holder_history, list) {
            @Override
            public void convert(BaseViewHolder holder, JSONObject item) {
                String path = item.optString(StringDecoder.decode("", ""));
                File file = new File(path);

                // The click listener is attached before the existence check, so rows whose file is
                // missing still get a working check button while their name, size and thumbnail
                // are left unset.
                holder.addOnClickListener(R.id.btn_check);
                if (!file.exists())
                    return;
                String ts = item.optString(StringDecoder.decode("", ""));
                // The timestamp is parsed only when it matches the decoded pattern, which keeps
                // Long.valueOf from throwing on malformed text; otherwise tv_ts is left as it is.
                if (ts.matches(StringDecoder.decode("", "")))
                    holder.setText(R.id.tv_ts, dateFormat.format(new Date(Long.valueOf(ts))));
                holder.setText(R.id.tv_name, file.getName())
                        .setText(R.id.tv_size, FileHelper.formatSize(file.length()));

                ImageView view = holder.getView(R.id.iv_avatar);
                Glide.with(mContext)
                        .load(file)
                        .centerCrop().into(view);
                // BaseViewHolder.setGone with false sets the check button to GONE when this field
                // of the record is empty.
                if (TextUtils.isEmpty(item.optString(StringDecoder.decode("", ""))))
                    holder.setGone(R.id.btn_check, false);
            }
        };
        this.recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            // this.adapter names the field because the lambda parameter of the same name shadows
            // it; the record is looked up by the clicked row position.
            JSONObject temp = (JSONObject) this.adapter.getItem(position);
            checkAndRemove(temp, position);
        });
        // Shown in place of rows when the loaded list is empty.
        adapter.setEmptyView(R.layout.holder_empty, recyclerView);
    }

    public final void checkAndRemove(JSONObject item, int position) {
        Observable.create(emitter -> {
            try {
                // The type picks the operation: 1 sets MP4 times from targetSize and mdInfo parsed
                // as longs, 2 calls unalterFileMiddle with targetSize as an int, and any other
                // value, including a missing type that optInt reads as 0, truncates the file to
                // targetSize.
                int type = item.optInt(StringDecoder.decode("", ""));
                String targetSize = item.optString(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                Boolean result;
                String path = item.optString(StringDecoder.decode("", ""));
                File file = new File(path);
                if (type == 1) {
                    String mdInfo = item.optString(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                    result = VideoUtils.setMp4Times(file, Long.valueOf(targetSize), Long.valueOf(mdInfo));
                } else if (type == 2)
                    result = VideoUtils.unalterFileMiddle(file, Integer.valueOf(targetSize).intValue());
                else result = VideoUtils.truncateFile(file, Long.valueOf(targetSize).longValue());
                emitter.onNext(result);
            } catch (Exception e) {
                // Any exception, such as a non-numeric targetSize, skips onNext, so the stream
                // completes without a value: no toast is shown and nothing is removed.
                e.printStackTrace();
            }
            emitter.onComplete();
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe(o -> {
            Boolean result = (Boolean) o;
            ToastUtils.showShort(result ? StringDecoder.decode("", "") : StringDecoder.decode("", ""));
            // Only a true result removes the record, and it uses the record's own id field rather
            // than the row position.
            if (result)
                removeItem(item.optInt(StringDecoder.decode("", "")), position);
        });
    }

    public final void removeItem(int id, int position) {
        RecordManager recordManager = new RecordManager();
        // The stored record is deleted first; the in-memory item is only changed when delete
        // reports success.
        boolean removed = recordManager.delete(id);
        if (removed) {
            JSONObject item = adapter.getData().get(position);
            // Two fields are removed from the JSON object the adapter still holds, and
            // notifyItemChanged rebinds just that row, which stays in the list.
            item.remove(StringDecoder.decode("", ""));
            item.remove(StringDecoder.decode("", ""));
            adapter.notifyItemChanged(position);
        }
    }
}
