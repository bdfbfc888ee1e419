/*
 * Collects teleprompter lines and options, then launches TeleprompterActivity with them. Typed
 * lines are added to texts and shown in a list. Each row can be deleted or opened in
 * TextStyleActivity (request 123) for styling. A background image is picked through
 * MediaSelectActivity (request 162) and decoded off the main thread. The launching intent also
 * carries data: loadBackground stores "bgImg" in it, and startRecord adds the line list and both
 * checkbox states before redirecting it to the teleprompter.
 */
package app.recorder;

import com.cyrovia.md5.R;

import android.Manifest;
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
import com.cyrovia.md5.adapter.AddTextAdapter;
import com.umeng.analytics.MobclickAgent;

import app.App;

import app.data.PermissionTipDialogs;

import app.common.ToastUtils;

import app.media6.MediaSelectActivity;

import app.net.BaseObserver;

import app.picker2.MediaPicker;

import lifecycle.RxLifecycleUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class TextEditActivity extends BaseActivity {
    public RecyclerView recyclerView;
    public AddTextAdapter adapter;

    /**
     * TextItem entries shared with the adapter. The list is sent as the "list" extra, so every
     * element must stay Serializable.
     */
    public ArrayList texts = new ArrayList();
    public EditText inputText;

    public CheckBox autoCheck;

    public Intent resultIntent;

    /**
     * The row last clicked. onActivityResult writes the styled item back to this position, so it
     * must still be valid when the result arrives.
     */
    public int editIndex;

    public CheckBox recordAudioCheck;

    @Override
    public void getIntent(Intent intent) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_text_edit;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }


    @Override
    public void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.dry_line_shape,null));

        recyclerView.addItemDecoration(divider);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        adapter = new AddTextAdapter(R.layout.item_draft, texts);
        adapter.setOnItemChildClickListener((baseList, view, position) -> {
            // editIndex is set for any child click, including delete.
            editIndex = position;
            if (view.getId() == R.id._delete) {
                // Deleting shifts the later rows up, so a full refresh keeps the adapter's
                // positions in step.
                texts.remove(position);
                adapter.notifyDataSetChanged();
            } else if (view.getId() == R.id._bg) {
                Intent intent = new Intent(this, TextStyleActivity.class);
                // The item travels serialised, so TextStyleActivity edits a copy that replaces the
                // original on return.
                intent.putExtra("entity", (Serializable) texts.get(position));
                ToastUtils.startActivityForResult(this, view, intent, 123);
            }
        });

        recyclerView.setAdapter(adapter);

        findViewById(R.id.add).setOnClickListener(v -> addText(v));

        //*********选择背景照片*****

        findViewById(R.id.selectImg).setOnClickListener((v) -> pickImage(v));

        findViewById(R.id.start).setOnClickListener(v -> startRecord(v));

        findViewById(R.id.setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TextEditActivity.this, AlignSettingActivity.class);
                ToastUtils.startActivity(TextEditActivity.this, v, intent);
            }
        });

        recordAudioCheck = (CheckBox) findViewById(R.id.recordAudioCheck);

        recordAudioCheck.setOnCheckedChangeListener((buttonView, isChecked) -> onRecordAudioChanged(buttonView, isChecked));

        autoCheck = (CheckBox) findViewById(R.id.autoCheck);

        autoCheck.setOnCheckedChangeListener((buttonView, isChecked) -> onAutoModeChanged(buttonView, isChecked));

        inputText = (EditText) findViewById(R.id.inputText);
    }

    /**
     * 选择照片开始
     */
    private void pickImage(View v) {
        MediaSelectActivity.selectImg(this, 162);
    }


    /**
     * Trims the input and rejects blank text. The new item takes the input box's current text size
     * in pixels as its font size, replacing TextItem's default of 20. The box is then cleared for
     * the next line.
     */
    private void addText(View v) {
        String text = inputText.getText().toString().trim();

        if (TextUtils.isEmpty(text)) {
            ToastUtils.showLong("添加内容不可为空");
            return;
        }

        TextItem textItem = new TextItem(text);
        textItem.setFontSize((int) inputText.getTextSize());

        texts.add(textItem);

        adapter.notifyDataSetChanged();

        inputText.setText("");

    }

    /**
     * 开始录制
     */
    private void startRecord(View v) {

        MobclickAgent.onEvent(getApplicationContext(),"record_text");

        // Reusing this activity's own intent carries over the "bgImg" extra stored by
        // loadBackground; setClass then points it at the teleprompter.
        Intent intent = getIntent();

        intent.putExtra("isRecordAudio", recordAudioCheck.isChecked());
        intent.putExtra("isAuto", autoCheck.isChecked());
        // With an empty list the teleprompter opens but never starts recording.
        intent.putExtra("list", texts);
        intent.setClass(this, TeleprompterActivity.class);

        ToastUtils.startActivity(this, v, intent);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 162 && resultCode == RESULT_OK) {
            // Only the first picked path is used.
            loadBackground((String) MediaPicker.getPathList(data).get(0));

        } else if (requestCode == 123) {
            // A result without data leaves the item unchanged.
            if (data == null) {
                return;
            }
            resultIntent = data;

            TextItem item = (TextItem) data.getSerializableExtra("entity");
            // The item is replaced rather than updated, because the returned item is a new
            // deserialised object.
            texts.set(editIndex, item);

            adapter.notifyItemChanged(editIndex);

        }
    }

    /**
     * 加载Bitmap
     */
    public static Bitmap loadBitmap(String url, int bgViewWidth, int bgViewHeight, String ignored) {
        // Blocks the calling thread until Glide decodes the image at the given size, so it must
        // not run on the main thread. Returns null if the wait is interrupted or the load fails.
        // The fourth parameter is not read.
        Bitmap bitmap = null;

        try {
            bitmap = Glide.with(App.context).asBitmap()
                    .load(url)
                    .submit(bgViewWidth, bgViewHeight).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return bitmap;
    }


    /**
     * 载入背景
     */
    public final void loadBackground(String path) {

        // Stored here so startRecord passes it to the teleprompter as its background.
        getIntent().putExtra("bgImg", path);

        View bgView = findViewById(R.id.bgImageContainer);

        // The container's current size is the decode target; both values are 0 if it has not been
        // laid out yet.
        final int height = bgView.getHeight();
        final int width = bgView.getWidth();

        // Decoding runs on the io scheduler and the bitmap is applied on the main thread. The
        // lifecycle binding ties the stream to this activity.
        Observable.just(path)
                .map(url -> loadBitmap(path, width, height, url))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(new BaseObserver(null) {
                    @Override
                    public void onSuccess(Object object) {
                        Bitmap bitmap = (Bitmap) object;
                        if (bitmap != null) {
                            bgView.setBackground(new BitmapDrawable(getResources(), bitmap));
                        }
                    }
                });//subscribe

    }


    /**
     * Asks for the microphone only when the box is ticked and the permission is missing. The tip
     * dialog explains the request. The grant result is not awaited, so the box stays ticked even
     * if the request is refused.
     */
    private void onRecordAudioChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            RxPermissions requester = new RxPermissions(this);
            if (!requester.isGranted(Manifest.permission.RECORD_AUDIO)) {
                new PermissionTipDialogs().showTipTwo(this);
                requester.request(Manifest.permission.RECORD_AUDIO).subscribe();
            }
        }
    }

    /**
     * Unticking makes the teleprompter run in volume-key mode, so the user is told which key
     * advances the lines.
     */
    public static void onAutoModeChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) {
            ToastUtils.showLong("按音量下键切换下一条");
        }
    }
}
