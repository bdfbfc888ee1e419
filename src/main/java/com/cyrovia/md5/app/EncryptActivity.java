/*
 * Lets the user pick a video, copies it into a named subfolder of the app's external movies
 * directory, then deletes the original from the device's video media store. A button tap or the
 * floating button leads to selectVideo, which on Android 11 and later first requires all-files
 * access and otherwise opens the picker under request code 256. onActivityResult passes the first
 * chosen Uri to encryptVideo, which runs copyVideoToDir inside an Observable. copyVideoToDir emits
 * a single status string and completes, and the observer compares that string with a decoded
 * constant to pick one of two toasts.
 */
package com.cyrovia.md5.app;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pellarex.baselib.base.BaseMvpActivity;
import app.App;
import com.cyrovia.md5.R;
import app.media6.MediaSelectActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

import app.util.FileTypeUtils;
import app.util.FileHelper;
import util.LogUtil;
import app.common.ToastUtils;

import mvp.BasePresenter;

import app.net.BaseObserver;

import app.picker2.MediaPicker;

import r5.StringDecoder;

import lifecycle.RxLifecycleUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

@SuppressWarnings("rawtypes")
public class EncryptActivity extends BaseMvpActivity {

    public static final String logTag = StringDecoder.decode("", "");
    /**
     * Name of the subfolder under the movies directory that receives the copied videos.
     */
    public static final String dirName = StringDecoder.decode("", "");

    /**
     * Request code for the settings screen; onActivityResult uses it to recognise the return from
     * the all-files-access page.
     */
    public int settingsRequestCode = 233;

    @Override
    public int getLayoutId() {
        return R.layout.activity_encrypt;
    }

    @Override
    public void initView() {

    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void handleIntent(Intent extras) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        findViewById(R.id.selectButton).setOnClickListener(this::onSelectClick);
        findViewById(R.id.btn_all_encrypt).setOnClickListener(this::openEncryptList);
        findViewById(R.id.btnAllEncrypt2).setOnClickListener(this::openEncryptListWithTransition);
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(this::onFabClick);
    }

    private void openEncryptList(View view) {
        ToastUtils.showShort(StringDecoder.decode("", ""));
        startActivity(EncryptListActivity.class);
    }

    private void openEncryptListWithTransition(View view) {
        ToastUtils.startActivity(this, view, EncryptListActivity.class);
    }

    private void onSelectClick(View view) {
        selectVideo();
    }

    private void onFabClick(View view) {
        selectVideo();
    }

    public void selectVideo() {
        // Only Android 11 (API 30) and later are checked here; older versions go straight to the
        // picker.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            new AlertDialog.Builder(this)
                .setTitle(StringDecoder.decode("", ""))
                .setMessage(StringDecoder.decode("", ""))
                .setPositiveButton(StringDecoder.decode("", ""), this::openStorageSettings)
                .setNegativeButton(android.R.string.cancel, this::onCancelClick)
                .show();
            // Without this return the picker would open even though access is still missing.
            return;
        }
        MediaSelectActivity.selectVideo(this, 256);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Assumes the selection holds at least one Uri; only the first is used, even if several
        // videos were picked.
        if (requestCode == 256 && resultCode == Activity.RESULT_OK) {
            final List uriList = MediaPicker.getSelectionList(data);
            Uri videoUri = (Uri) uriList.get(0);
            encryptVideo(videoUri);
        } else if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            // 此请求无需处理
        } else if (settingsRequestCode == requestCode) {
            // The result code is not checked, because the settings page does not report the grant;
            // access is read again directly, and initData runs only when it is now granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
                initData();
            }
        }
    }

    private void openStorageSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent(StringDecoder.decode("", ""));
        // The settings intent is aimed at this app by adding the package name to a decoded URI
        // prefix.
        intent.setData(Uri.parse(StringDecoder.decode("", "") + getPackageName()));
        startActivityForResult(intent, settingsRequestCode);
    }

    private void onCancelClick(DialogInterface dialog, int which) {
        // Declining the access prompt closes the screen, since the picker cannot be used without
        // it.
        finish();
    }

    public final void encryptVideo(Uri videoUri) {
        // If copyVideoToDir throws, for example when the input stream cannot be opened,
        // Observable.create sends the exception to the observer's onError and neither toast is
        // shown.
        Observable.<String>create(emitter -> EncryptActivity.this.copyVideoToDir(videoUri, emitter))
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(new BaseObserver<String>(this) {
                    @Override
                    public void onResult(String s) {
                        handleResult(s);
                    }

                    public void handleResult(String enc) {
                        // The match is case-insensitive; any status other than the decoded
                        // constant gets the second message.
                        if (StringDecoder.decode("", "").equalsIgnoreCase(enc)) {
                            showToastOn(EncryptActivity.this, StringDecoder.decode("", ""));
                        } else {
                            showToastOn(EncryptActivity.this, StringDecoder.decode("", ""));
                        }
                    }
                });
    }

    public final void showToast(String msg) {
        ToastUtils.showShort(msg);
    }

    public static void showToastOn(EncryptActivity a, String toastMsg) {
        a.showToast(toastMsg);
    }

    private void copyVideoToDir(Uri videoUri, ObservableEmitter<String> emitter) throws FileNotFoundException {
        InputStream in = getContentResolver().openInputStream(videoUri);
        // The copy goes to app-specific external storage under DIRECTORY_MOVIES, which needs no
        // storage permission.
        File dir = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        File encryptDir = new File(dir, dirName);
        if (!encryptDir.exists()) {
            encryptDir.mkdirs();
        }

        // Fallback name, used when the query gives no usable name: the current time in
        // milliseconds plus a decoded suffix.
        String desName = System.currentTimeMillis() + StringDecoder.decode("", "");
        String[] proJection = {StringDecoder.decode("", "")
                , StringDecoder.decode("", "")};
        Cursor cursor = App.context.getContentResolver().query(videoUri, proJection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                String originName = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("", "")));
                // A name that is empty or only whitespace is ignored and the timestamp fallback
                // stays.
                if (!TextUtils.isEmpty(originName) && !TextUtils.isEmpty(originName.trim())) {
                    // Characters matched by a decoded regex are removed; a name that FileTypeUtils
                    // does not accept as a video then gets the decoded suffix added.
                    String nextName = originName.replaceAll(StringDecoder.decode("", ""), "");
                    if (FileTypeUtils.isVideo(nextName)) {
                        desName = nextName;
                    } else {
                        desName = nextName + StringDecoder.decode("", "");
                    }
                }
            }
            cursor.close();
        }

        File desFile = new File(encryptDir, desName);
        if (desFile.exists()) {  //已存在同名文件,重命名
            // On a name clash the timestamp is put in front, so an existing "clip.mp4" becomes
            // "<millis>clip.mp4" rather than being overwritten.
            desFile = new File(encryptDir, System.currentTimeMillis() + desName);
        }
        boolean success = FileHelper.copyStreamAndClose(in, new FileOutputStream(desFile));
        if (success) {
            try {
                File dirFile = encryptDir;
                File[] files = dirFile.listFiles();
                // After a successful copy the folder holds at least the new file, so this branch,
                // which deletes the original, is the usual one.
                if (files != null && files.length > 0) { //存在文件,开始删除
                    Context applicationContext = getApplicationContext();
                    deleteVideo(applicationContext, videoUri);
                    emitter.onNext(StringDecoder.decode("", ""));
                } else {
                    emitter.onNext(StringDecoder.decode("", ""));
                }
            } catch (Throwable e) {
                e.printStackTrace();
                emitter.onNext(StringDecoder.decode("", ""));
            }
        } else {
            emitter.onNext(StringDecoder.decode("", ""));
        }
        // Every path that reaches this line emits exactly one status string before completing.
        emitter.onComplete();
    }

    public void deleteVideo(Context context, Uri videoUri) {
        try {
            // 获取视频的 ID
            String[] projection = {StringDecoder.decode("", "")};
            // The original's media-store ID is read from the picked Uri and then used to delete
            // the matching row from the external video collection.
            Cursor cursor = context.getContentResolver().query(videoUri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int videoId = cursor.getInt(cursor.getColumnIndexOrThrow(StringDecoder.decode("", "")));
                cursor.close();

                // 删除视频
                int deletedRows = context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, StringDecoder.decode("", ""), new String[]{String.valueOf(videoId)});
                // Logs how many rows were deleted; zero means no row matched the ID.
                LogUtil.d(logTag, StringDecoder.decode("", "") + deletedRows);
            }
        } catch (Exception e) {
            // Failures are only logged, so the copy is kept and copyVideoToDir still reports its
            // status.
            e.printStackTrace();
        }
    }
}
