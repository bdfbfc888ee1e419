/*
 * Shows a text view, an animated text layout and an image, records the screen while they animate,
 * then merges the recording with a downloaded background track. Touches go to a GestureDetector: a
 * single tap on the text opens a style editor, a single tap on the image opens a picker, and a
 * double tap either asks for capture permission or stops and saves. onActivityResult routes the
 * three request codes to start recording with the animations, swap in a processed image, or apply
 * returned text styling. Track download, merging and processing of picked files run off the view
 * code through a thread or lifecycle-bound RxJava observables, sharing state through imageUrl,
 * recorder and textEntity.
 */
package app.screenrecord2;

import com.cyrovia.md5.R;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import app.media.MediaTabActivity;

import com.bumptech.glide.Glide;
import com.pellarex.baselib.base.BaseMvpActivity;

import app.recorder.TextItem;
import app.recorder.TextStyleActivity;

import app.bridevan.ScreenRecorder;

import app.util.FileHelper;
import app.common.ToastUtils;

import clip.animation.VerticalShrinkClip;

import com.cyrovia.md5.widget.fadeInTextview.FadeInTextView;

import com.cyrovia.md5.record.anim.EnterAnimLayout;

import java.io.File;
import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import app.media6.MediaSelectActivity;

import mvp.Presenter;

import app.net.BaseObserver;

import binding.TextBinder;

import app.ffmpeg.CommandBuilder;
import app.ffmpeg.MediaFiles;
import app.ffmpeg.ReturnCodeParser;

import lifecycle.RxLifecycleUtils;

/**
 * 屏幕录制
 */
public class ScreenRecordActivity extends BaseMvpActivity {

    /**
     * onActivityResult treats a result carrying this code as the answer to the screen capture
     * request, so it must differ from the other two codes.
     */
    private static final int CODE_RECORD_SCREEN = 11;
    private static final int CODE_SELECT_IMG = 167;
    private static final int CODE_SELECT_TYPE = 123;

    public FadeInTextView letterTextView;
    /**
     * Starts as a remote address and is replaced by a local path once a picked file is processed;
     * onDestroy deletes the file only when the value no longer starts with "http".
     */
    public String imageUrl = "https://media.example/img/md/hei_saturation.jpg";
    public String audioUrl = "https://media.example/media/audio/fengsha.m4a";

    /**
     * Milliseconds per letter; playLetterAnimation also multiplies it by the text length to time
     * the image zoom.
     */
    public int letterDuration = 250;
    public EnterAnimLayout typeTextView;
    public ImageView imageView;
    public ScreenRecorder recorder;

    @Override
    public int getLayoutId() {
        return R.layout.activity_screen_record;
    }

    @Override
    public Presenter createPresenter() {
        return null;
    }

    @Override
    public void getIntent(Intent starpIntent) {
    }

    @Override
    public void initData() {
        loadImage();
        downloadBgmAsync();
    }

    @Override
    public void initListener() {
        // Touches reach this detector only through onTouchEvent, so it must be built before the
        // first touch arrives.
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                Log.d("BQ", "onDoubleTap() called with: e = [" + e + "]");
                // The field is set here on every double tap, so onActivityResult and saveRecording
                // find the same instance when the capture result comes back.
                recorder = ScreenRecorder.getInstance();
                // Recording never starts here; a granted request comes back through
                // onActivityResult, which starts it.
                if (recorder.isRecording()) {
                    recorder.stopRecord();
                    saveRecording();
                } else {
                    recorder.requestPermission(ScreenRecordActivity.this);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float x1 = e1.getX();
                float x2 = e2.getX();
                return super.onFling(e1, e2, velocityX, velocityY);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Log.d("BQ", "onSingleTapUp() called with: e = [" + e + "]");
                return super.onSingleTapUp(e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Log.d("BQ", "onSingleTapConfirmed() called with: e = [" + e + "]");
                // Raw screen coordinates match the getLocationOnScreen positions used by
                // isPointInView; where both views overlap, the text wins.
                if (isPointInView(letterTextView, (int) e.getRawX(), (int) e.getRawY())) {
                    openTextEditor();
                } else if (isPointInView(imageView, (int) e.getRawX(), (int) e.getRawY())) {
                    MediaSelectActivity.selectImg(ScreenRecordActivity.this, CODE_SELECT_IMG);
                    ToastUtils.showShort("选择图片");
                }

                return super.onSingleTapConfirmed(e);
            }
        });
    }

    @Override
    public void initView() {
        imageView = findViewById(R.id.image_view);
        typeTextView = findViewById(R.id.type_text_view);
        letterTextView = findViewById(R.id.letter_text_view);
        showUsageHint();
        
    }

    public GestureDetector gestureDetector;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }


    public TextItem textEntity;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CODE_RECORD_SCREEN) {
            // The steps run in this order: projection from the granted result, recorder setup,
            // start, then the recording flag that onDoubleTap reads to choose between stopping and
            // requesting.
            if (resultCode == Activity.RESULT_OK) {
                recorder.initProjection(resultCode, data);
                recorder.startRecord(this, false, new Handler());
                recorder.getRecorder().start();
                recorder.setRecording(true);
                playLetterAnimation();
            }
        } else if (requestCode == CODE_SELECT_IMG && resultCode == Activity.RESULT_OK) {
            loadSelectedImage(MediaSelectActivity.obtainRs(data));
        } else if (requestCode == CODE_SELECT_TYPE && resultCode == Activity.RESULT_OK) {
            // The editor returns the edited item under the same "entity" key openTextEditor sends,
            // and keeping it means the next edit starts from these settings.
            textEntity = (TextItem) data.getSerializableExtra("entity");
            TextBinder.bind(letterTextView, textEntity);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the field makes any later saveRecording call do nothing.
        if (recorder != null) {
            recorder.stopRecord();
            recorder = null;
        }
        // Only a local file produced by loadSelectedImage is removed; the initial remote address
        // is skipped.
        if (!imageUrl.startsWith("http") && new File(imageUrl).exists()) {
            new File(imageUrl).delete();
        }
    }


    /**
     * 播放字体动画
     */
    public final void playLetterAnimation() {
        letterTextView.setLetterDuration(letterDuration);
        letterTextView.setAnimating(true);
        letterTextView.setText(letterTextView.getText());
        // The shrink clip runs for a fixed 1500 ms, independent of the text length.
        new VerticalShrinkClip(typeTextView).restartWithDuration(1500L);
        ObjectAnimator scaleXObjAnim = ObjectAnimator.ofFloat(imageView, "scaleX", 1f, 1.4f);
        ObjectAnimator scaleYObjAnim = ObjectAnimator.ofFloat(imageView, "scaleY", 1f, 1.4f);
        AnimatorSet animatorSet = new AnimatorSet();
        // Duration is letterDuration times the letter count, so 12 letters at 250 ms zoom the
        // image from 1 to 1.4 over 3000 ms, ending with the last letter.
        animatorSet.setDuration(letterDuration * letterTextView.getText().length());
        animatorSet.playTogether(scaleXObjAnim, scaleYObjAnim);
        animatorSet.start();
    }


    /**
     * 加载图片
     */
    public final void loadImage() {
        // Called again whenever imageUrl changes; Glide accepts both the remote address and a
        // local path.
        Glide.with(this).load(imageUrl).into(imageView);
    }


    /**
     * 录制出错提示框
     */
    public final void showRecordError() {
        new AlertDialog.Builder(this)
            .setTitle(android.R.string.dialog_alert_title)
            .setMessage("录制屏幕出错了，返回到首页再次进入试试，尤其是OPPO手机")
            .setPositiveButton("知道了", (dialog, which) -> finishWithCancel(dialog, which))
            .show();
    }

    /**
     * 使用说明
     */
    public final void showUsageHint() {
        new AlertDialog.Builder(this)
            .setTitle("使用说明").setMessage("单击文字或图片更换内容，双击开始制作，再次双击停止。")
            .setPositiveButton("知道了", null).show();
    }

    /**
     * 下载背景音乐
     */
    public final void downloadBgmAsync() {
        // The download is moved to a new thread so it does not block the UI thread.
        new Thread(this::downloadBgm).start();
    }

    /**
     * 下载背景音乐
     */
    private void downloadBgm() {
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_MUSIC), "bgm.m4a");
        // A missing file or one under 10 bytes is fetched again, so a truncated stub gets
        // replaced; mergeWithBgm reads this same path.
        if (!file.exists() || file.length() < 10) {
            FileHelper.downloadToFile(audioUrl, file.getParentFile().getAbsolutePath(), file.getName());
        }
    }

    /**
     * 处理选择的文件后加载为图片
     */
    public final void loadSelectedImage(String s) {
        // On success the processed path replaces imageUrl and the view reloads with centre crop;
        // on error imageUrl stays as it was and BaseObserver handles the failure.
        Observable.<String>create(emitter -> extractAudio(s, emitter))
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(new BaseObserver<String>(this) {
                @Override
                public void onSuccess(String result) {
                    imageUrl = result;
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    loadImage();
                }
            });
    }

    public final void openTextEditor() {
        Intent intent = new Intent(this, TextStyleActivity.class);
        // The first edit seeds the item from the current view: its text, white, the current pixel
        // size cast to int, not bold; later edits reuse the returned item.
        if (textEntity == null) {
            textEntity = new TextItem(letterTextView.getText().toString());
            textEntity.setFontColor("#FFFFFF");
            textEntity.setFontSize((int) letterTextView.getTextSize());
            textEntity.setBold(false);
        }
        intent.putExtra("entity", textEntity);
        startActivityForResult(intent, CODE_SELECT_TYPE);
    }


    /**
     * 录制结束 保存录像
     */
    public final void saveRecording() {
        if (recorder != null) {
            File file = recorder.stopRecord();
            // A missing file or one under 100 bytes counts as a failed recording and shows the
            // error dialog instead of merging.
            if (file != null && file.exists() && file.length() >= 100) {
                Observable.<String>create(e -> mergeWithBgm(file, e))
                    .compose(RxLifecycleUtils.bindToLifecycle(this))
                    .subscribe(new BaseObserver<String>(this) {
                        @Override
                        public void onSuccess(String path) {
                            showSavedDialog(path);
                        }
                    });
            } else {
                showRecordError();
            }
        }
    }

    /**
     * 保存录制提示框
     */
    public final void showSavedDialog(String path) {
        // Scanning registers the saved video with the media store so gallery apps can list it.
        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{path}, null, null);
        new AlertDialog.Builder(this)
            .setTitle(android.R.string.dialog_alert_title)
            .setMessage("屏幕录制完毕，已合成默认音乐")
            .setPositiveButton(R.string.to_home, (dialog, which) -> openHome(dialog, which))
            .setNegativeButton(android.R.string.cancel, (dialog, which) -> finishActivity(dialog, which)).show();
    }

    /**
     * 跳转到首页
     */
    private void openHome(DialogInterface dialog, int which) {
        startActivity(new Intent(this, MediaTabActivity.class));
        finish();
    }

    /**
     * 只关闭当前页面
     */
    private void finishActivity(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * 取消页面
     */
    private void finishWithCancel(DialogInterface dialog, int which) {
        // 0 is the value of Activity.RESULT_CANCELED.
        setResult(0);
        finish();
    }

    /**
     * 录像和背景音乐合并成带有声音轨道的视频
     *
     * @param file    录制的视频
     * @param emitter 输出视频路径
     */
    private void mergeWithBgm(File file, ObservableEmitter emitter) throws IOException {
        File bgmFile = new File(getExternalFilesDir(Environment.DIRECTORY_MUSIC), "bgm.m4a");
        String output = file.getAbsolutePath();
        // Merging happens only when the track exists and exceeds 10 bytes; otherwise the raw
        // recording path is emitted unchanged.
        if (bgmFile.exists() && bgmFile.length() > 10) {
            output = MediaFiles.createVideoPath();
            String[] commands = CommandBuilder.buildClipArgs(file.getAbsolutePath(), bgmFile.getAbsolutePath(), output);
            // A return code of 0 counts as success; any other code sends back the raw recording,
            // which is kept on disk in that case.
            if (ReturnCodeParser.parseReturnCodeArray(commands) == 0) {
                // The raw recording is removed once the merge has succeeded. From then on, output
                // names the new video.
                file.delete();
            } else {
                output = file.getAbsolutePath();
            }
        }

        // Emits exactly one path, then completes.
        emitter.onNext(output);
        emitter.onComplete();
    }

    /**
     * 处理选择的文件，输出路径通过emitter返回
     */
    public static void extractAudio(String s, ObservableEmitter e) {
        String output = MediaFiles.getCacheFilePath();
        // A case-insensitive ".mp4" ending selects the video output path, so "clip.MP4" goes there
        // while "photo.jpg" goes to the cache path.
        if (s.matches("(?i).*\\.mp4")) {// 视频文件使用视频输出路径
            output = MediaFiles.createVideoPath();
        }

        // Success needs both a zero return code and a non-empty output; File.length returns 0 for
        // a missing file, so no output also means an error.
        int i = ReturnCodeParser.parseReturnCodeArray(CommandBuilder.buildVolumeArgs(s, "3", output));
        if (new File(output).length() > 0 && i == 0) {
            e.onNext(output);
            e.onComplete();
        } else {
            e.onError(new Exception("出错了"));
        }
    }

    /**
     * 判断点是否在VIEW的区域内
     */
    public boolean isPointInView(View view, int x, int y) {
        int location[] = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();

        // Bounds are inclusive and use measured size: a view at left 100 with width 200 accepts x
        // from 100 to 300.
        if (x >= left && x <= right && y >= top && y <= bottom) {
            return true;
        }

        return false;
    }
}
