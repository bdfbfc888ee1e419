/*
 * Collects the text lines, per-line styles, background image and flags for a screen recording,
 * then launches RecordAnimalActivity with them. Lines are typed into an input and kept in styles,
 * which the adapter shows; a row can be deleted or sent to FontSetActivity for restyling and comes
 * back under request code 123. A chosen background image returns under request code 162; its path
 * is stored in this activity's own intent and shown on the background view. record reuses that
 * same intent, so the stored path travels along with the flags and the list.
 */
package com.cyrovia.md5.record;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pellarex.baselib.base.BaseActivity;
import app.App;
import com.cyrovia.md5.R;
import com.cyrovia.md5.adapter.AddTextAdapter;
import app.media6.MediaSelectActivity;
import com.umeng.analytics.MobclickAgent;

import com.tbruyelle.rxpermissions2.RxPermissions;

import d5.PermissionChecker;

import com.zhihu.matisse.Matisse;

import app.net.BaseObserver;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import app.common.ToastUtils;

import r5.StringDecoder;

import lifecycle.RxLifecycleUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/***
 * 录屏相关设置
 *
 */
public class RecordAnimalSetActivity extends BaseActivity {

    private static final String TAG = StringDecoder.decode("", "");

    /**
     * Shared with the adapter, so every change here is followed by a notify call.
     */
    private ArrayList<StyleEntity> styles;

    private RecyclerView recyclerView;
    private AddTextAdapter adapter;
    private EditText textInput;
    private CheckBox storageCheck;
    private CheckBox hintCheck;
    /**
     * Row of the last child click; the style result from FontSetActivity replaces the entry at
     * this index.
     */
    private int clickedPosition;
    private Intent resultIntent;

    public RecordAnimalSetActivity() {
        styles = new ArrayList<>();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_record_set;
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.recycler);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.shape_divider_line, null));
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new AddTextAdapter(R.layout.item_adding, styles);
        // Delete removes the row at once; the background button opens FontSetActivity with the
        // row's entry and waits for request code 123.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            clickedPosition = position;
            if (view.getId() == R.id._delete) {
                styles.remove(position);
                adapter.notifyDataSetChanged();
            } else if (view.getId() == R.id._bg) {
                Intent intent = new Intent(this, FontSetActivity.class);
                intent.putExtra(StringDecoder.decode("", ""), (Serializable) styles.get(position));

                ToastUtils.startActivityForResult(this, view, intent, 123);
            }
        });
        recyclerView.setAdapter(adapter);

        findViewById(R.id.add).setOnClickListener(view -> addText(view));
        findViewById(R.id.motion).setOnClickListener(view -> selectBackground(view));
        findViewById(R.id.record).setOnClickListener(view -> record(view));
        findViewById(R.id.setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(RecordAnimalSetActivity.this, StyleActivity.class);

                ToastUtils.startActivity(RecordAnimalSetActivity.this, view, intent);
            }
        });

        storageCheck = findViewById(R.id.screen_check);
        // Checking the first box asks for a permission; the second box only shows a hint when
        // unchecked.
        storageCheck.setOnCheckedChangeListener((buttonView, isChecked) -> startRecording(buttonView, isChecked));
        hintCheck = findViewById(R.id.hint_check);
        hintCheck.setOnCheckedChangeListener((buttonView, isChecked) -> changeAutoPlay(buttonView, isChecked));
        textInput = findViewById(R.id.input);
    }

    private void changeAutoPlay(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) {
            ToastUtils.showShort(StringDecoder.decode("", ""));
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void handleIntent(Intent intent) {

    }

    /**
     * Blank or whitespace-only input shows a toast and adds nothing.
     */
    private void addText(View view) {
        String text = textInput.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showShort(StringDecoder.decode("", ""));
            return;
        }

        StyleEntity styl = new StyleEntity(text);
        // getTextSize returns pixels, truncated to int, so a new line starts at the input field's
        // own text size.
        styl.setFontSize((int) textInput.getTextSize());
        styles.add(styl);
        adapter.notifyDataSetChanged();

        // The input is cleared only after a line was added, so rejected input stays for editing.
        textInput.setText("");
    }

    private void selectBackground(View view) {
        MediaSelectActivity.selectImg(this, 162);
    }

    //开始录制
    public void record(final View view) {
        MobclickAgent.onEvent(getApplicationContext(), StringDecoder.decode("", ""));

        Intent data = getIntent();
        data.putExtra(StringDecoder.decode("", ""), storageCheck.isChecked());
        data.putExtra(StringDecoder.decode("", ""), hintCheck.isChecked());
        data.putExtra(StringDecoder.decode("", ""), styles);
        data.setClass(this, RecordAnimalActivity.class);
        ToastUtils.startActivity(this, view, data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the first picked path is used.
        if (requestCode == 162 && resultCode == RESULT_OK) {
            List<String> result = Matisse.obtainPathResult(data);
            final String path = result.get(0);
            setBackgroundFromImage(path);
        } else if (requestCode == 123) {
            if (data == null) {
                return;
            }
            resultIntent = data;
            StyleEntity styleEntity = (StyleEntity) data.getSerializableExtra(StringDecoder.decode("", ""));
            styles.set(clickedPosition, styleEntity);
            adapter.notifyItemChanged(clickedPosition);
        }

    }

    /**
     * Stores the path for record, then loads a bitmap sized to the background view on an IO thread
     * and sets it on the main thread.
     */
    private void setBackgroundFromImage(String path) {
        getIntent().putExtra(StringDecoder.decode("", ""), path);

        final View target = findViewById(R.id.background);
        // The size is read on the main thread before the load, so the bitmap matches the view as
        // it is laid out now.
        final int requestHeight = target.getHeight();
        final int requestWidth = target.getWidth();

        // The binding ties the subscription to this activity's lifecycle.
        Observable.just(path)
                .map(it -> loadBitmap(path, requestWidth, requestHeight, it))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(new BaseObserver(null) {
                    @Override
                    public void onSuccess(Object o) {
                        showBitmap((Bitmap) o);
                    }

                    public void showBitmap(Bitmap bitmap) {
                        // No background is set when the load returned no bitmap.
                        if (bitmap != null) {
                            target.setBackground(new BitmapDrawable(getResources(), bitmap));
                        }
                    }
                });
    }

    /**
     * Blocks on Glide's future, so it must run off the main thread; an interruption or load
     * failure is printed and null is returned.
     */
    private static Bitmap loadBitmap(String path, int width, int height, String it) {
        Bitmap resource = null;
        try {
            resource = Glide.with(App.context)
                    .asBitmap()
                    .load(path)
                    .submit(width, height).get();

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return resource;
    }

    /**
     * Only checking the box acts; when the permission is missing it is requested and the outcome
     * is not observed.
     */
    private void startRecording(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            RxPermissions requester = new RxPermissions(this);
            if (!requester.isGranted(StringDecoder.decode("", ""))) {
                new PermissionChecker().hasPermission(this);

                requester.request(StringDecoder.decode("", ""))
                        .subscribe();
            }
        }
    }
}
