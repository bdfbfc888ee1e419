/*
 * Template screen that shows a background image and a text view, then records the screen while
 * animating them. initData shows the image at imagePath and downloads music on a background
 * thread. A double tap either asks ScreenRecorder for permission or, if it is already recording,
 * stops it, merges the music when present and offers the result. When onActivityResult receives
 * request code 11 with RESULT_OK, recording and playTextAnimation start. Single taps open
 * FontSetActivity (request 123) or media selection (request 167), and their results return through
 * onActivityResult; recorder, imagePath and entity are shared by these paths.
 */
package com.cyrovia.md5.record.template;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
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

import com.bumptech.glide.Glide;
import com.pellarex.baselib.base.BaseMvpActivity;
import com.cyrovia.md5.app.media.MyMediaActivity;
import app.media6.MediaSelectActivity;
import com.cyrovia.md5.record.FontSetActivity;
import com.cyrovia.md5.record.StyleEntity;
import com.cyrovia.md5.record.anim.EnterAnimLayout;
import com.cyrovia.md5.widget.fadeInTextview.FadeInTextView;
import com.umeng.umzid.R;

import app.bridevan.ScreenRecorder;

import clip.animation.VerticalShrinkClip;

import java.io.File;

import app.util.FileHelper;
import app.common.ToastUtils;

import style.StyleApplier;

import mvp.BasePresenter;

import app.net.BaseObserver;

import r5.StringDecoder;

import lifecycle.RxLifecycleUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import media.FileUtils;
import media.MediaInfoUtil;
import media.MergeResultChecker;

public class NiHongActivity extends BaseMvpActivity {

    public static final String logTag = StringDecoder.decode( "","");

    /**
     * Source for loadImage; after a media pick it points to the converted file, which onDestroy
     * deletes unless the path starts with the decoded prefix.
     */
    public String imagePath = StringDecoder.decode("","");
    /**
     * Null until the first double tap assigns the ScreenRecorder singleton, which is why
     * saveRecording and onDestroy check it.
     */
    public ScreenRecorder recorder;

    public GestureDetector gestureDetector;

    public EnterAnimLayout animLayout;
    public FadeInTextView textView;
    /**
     * Null until openFontSettings builds a default; afterwards it holds the last style returned
     * from FontSetActivity, so each edit starts from it.
     */
    public StyleEntity entity;
    public ImageView imageView;

    public String musicUrl = StringDecoder.decode("","");

    /**
     * Milliseconds per letter; it also sets the image zoom duration, e.g. 20 letters give 20 × 250
     * = 5000 ms.
     */
    public int letterDuration = 250;

    @Override
    public int getLayoutId() {
        return R.layout.activity_template_nihong;
    }

    @Override
    public void readIntentExtras(Intent intent) {

    }

    @Override
    public void initData() {
        loadImage();
        startDownload();
    }

    @Override
    public void initListener() {
        // The detector only sees touches passed in by onTouchEvent, which the activity receives
        // only when no child view consumed them.
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Log.d(logTag, StringDecoder.decode( "","") + e + StringDecoder.decode("",""));
                // Raw coordinates are screen-relative, matching getLocationOnScreen in
                // isPointInView; the text view is tested first, so a tap over both opens font
                // settings.
                if (isPointInView(textView, (int) e.getRawX(), (int) e.getRawY())) {
                    openFontSettings();
                } else if (isPointInView(imageView, (int) e.getRawX(), (int) e.getRawY())) {
                    // Request code 167 is matched in onActivityResult, which converts the picked
                    // file.
                    MediaSelectActivity.selectImg(NiHongActivity.this, 167);
                    ToastUtils.showShort(StringDecoder.decode("", ""));
                }
                return super.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Log.d(logTag, StringDecoder.decode( "","") + e + StringDecoder.decode("",""));
                return super.onSingleTapUp(e);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float x1 = e1.getX();
                float x2 = e2.getX();

                return super.onFling(e1, e2, velocityX, velocityY);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                Log.d(logTag, StringDecoder.decode( "","") + e + StringDecoder.decode("",""));
                // The branch on isRecording makes this one gesture both start and stop a
                // recording.
                recorder = ScreenRecorder.getInstance();
                // A double tap toggles the screen recording
                if (recorder.isRecording()){
                    recorder.stopRecord();
                    saveRecording();
                }else {
                    recorder.requestPermission(NiHongActivity.this);
                }
                // Returning true marks the double tap as handled.
                return true;
            }
        });
    }

    @Override
    public void initView() {
        imageView = findViewById(R.id.iv_template_bg);
        animLayout = findViewById(R.id.anim_layout);
        textView = findViewById(R.id.tv_template_content);

        // Shown on every creation of the view; its single button has no listener and only
        // dismisses.
        showWarningDialog();
    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter is used.
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11) {
            if (resultCode == RESULT_OK) {
                // The projection from the permission result must be set before startRecord;
                // marking recording true makes the next double tap stop instead of asking again,
                // and the animation starts only once capture is running.
                recorder.initProjection(resultCode, data);
                recorder.startRecord(this, false, new Handler());
                recorder.getRecorder().start();
                recorder.setRecording(true);
                playTextAnimation();
            }
        } else if (requestCode == 167) {
            if (resultCode == RESULT_OK) {
                String rs = MediaSelectActivity.obtainRs(data);

                loadSelectedMedia(rs);
            }
        }else if (requestCode == 123){
            if (resultCode == RESULT_OK) {
                // The extra key must match the one openFontSettings used, since FontSetActivity
                // returns the edited StyleEntity under it.
                entity = (StyleEntity) data.getSerializableExtra(StringDecoder.decode("",""));
                StyleApplier.apply(textView, entity);
            }
        }
    }

    public final void loadSelectedMedia(String rs) {
        // Conversion runs inside Observable.create and the chain is bound to the activity
        // lifecycle, so onSuccess is not delivered after the activity ends.
        Observable.<String>create(emitter -> {
            convertVideo(rs, emitter);

        }).compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(new BaseObserver<String>(this) {

                    @Override
                    public void onSuccess(String o) {
                        handleResult(o);
                    }

                    public void handleResult(String o) {
                        // Switching imagePath to the converted file also makes it subject to
                        // deletion in onDestroy.
                        imagePath = o;
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        loadImage();
                    }
                });
    }

    public static void convertVideo(String rs, ObservableEmitter<String> emitter) {
        // Output defaults to a new image path; a source matching the decoded pattern gets a video
        // path instead.
        String imgMp4Path = FileUtils.newImagePath();

        if (rs.matches(StringDecoder.decode( "","")))
            imgMp4Path = FileUtils.newVideoPath();

        int i = MergeResultChecker.check(MediaInfoUtil.buildConvertCommand(rs, StringDecoder.decode( "",""), imgMp4Path));

        // A missing file reports length 0, so this fails both for no output and for a non-zero
        // checker result; in either case only onError is emitted.
        if (new File(imgMp4Path).length() <= 0||i!=0){
            emitter.onError(new Exception(StringDecoder.decode("","")));
            return;
        }
        emitter.onNext(imgMp4Path);
        emitter.onComplete();
    }

    public final void playTextAnimation() {

        textView.setLetterDuration(letterDuration);
        textView.setAnimating(true);

        // The current text is set again after the letter duration and animating flag, so it is
        // shown under those settings.
        textView.setText(textView.getText());
        VerticalShrinkClip animHelper = new VerticalShrinkClip(animLayout);
        // The layout clip runs for a fixed 1500 ms, independent of text length.
        animHelper.restartWithDuration(1500);

        ObjectAnimator animX = ObjectAnimator.ofFloat(imageView, StringDecoder.decode("",""), 1, 1.4f);
        ObjectAnimator animY = ObjectAnimator.ofFloat(imageView, StringDecoder.decode("",""), 1f, 1.4f);
        AnimatorSet animatorSet = new AnimatorSet();
        // Keeps the zoom as long as the text animation: 12 characters give 12 × 250 = 3000 ms of
        // scaling from 1 to 1.4.
        animatorSet.setDuration((long) textView.getText().length() * letterDuration);
        animatorSet.playTogether(animX, animY);//Together 一起播放，Sequentially 依此播放
        animatorSet.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any running capture when the screen is destroyed, then drops the reference.
        if (recorder!=null) recorder.stopRecord();
        recorder = null;

        if (!imagePath.startsWith(StringDecoder.decode( "",""))&&new File(imagePath).exists())
            new File(imagePath).delete();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public final void startDownload() {
        // The download runs off the main thread and nothing waits for it; convertAudio simply
        // skips the merge if the file is not there yet.
        new Thread(()->{
            downloadMusic();
        }).start();
    }

    private void downloadMusic() {

        File music = new File(getExternalFilesDir(Environment.DIRECTORY_MUSIC),StringDecoder.decode( "","")
        );
        // Downloads only when the file is missing or under 10 bytes, so an earlier complete
        // download is reused.
        if (!music.exists()||music.length()<10){
            FileHelper.downloadToFile(musicUrl,music.getParentFile().getAbsolutePath(),music.getName());
        }


    }

    public final void saveRecording() {

        if (recorder!=null){
            // stopRecord returns the captured file; a null, missing or sub-100-byte file is
            // treated as a failed recording.
            final File recordFile = recorder.stopRecord();
            if (recordFile==null||!recordFile.exists()||recordFile.length()<100){
                showErrorDialog();
                return;
            }

            Observable.<String>create(emitter -> {
                convertAudio(recordFile,emitter);

            }).compose(RxLifecycleUtils.bindToLifecycle(this))
                    .subscribe(new BaseObserver<String>(this) {
                        @Override
                        public void onSuccess(String o) {
                            handleResult(o);
                        }

                        public void handleResult(String o) {
                            showResult(o);
                        }
                    });

        }
    }

    // Merges the recording with the downloaded music when it is available
    private void convertAudio(File recordFile, ObservableEmitter<String> emitter) {

        // Emitted as is when no music is available.
        String result = recordFile.getAbsolutePath();

        final File music = new File(getExternalFilesDir(Environment.DIRECTORY_MUSIC),StringDecoder.decode("","")
        );
        if (music.exists()&&music.length()>10){
            String results = FileUtils.newVideoPath();

            // The merged file gets a new video path; after the call the raw recording is deleted
            // and the merged path becomes the result.
            MergeResultChecker.check(MediaInfoUtil.merge(recordFile.getAbsolutePath(), music.getAbsolutePath(), results));
            recordFile.delete();
            result = results;
        }

        emitter.onNext(result);
        emitter.onComplete();
    }

    public final void showResult(String videoPath) {

        // Registers the video with the media scanner so gallery apps can list it.
        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{videoPath},
                null, null);

        // OK opens MyMediaActivity and finishes this screen; cancel only finishes.
        new AlertDialog.Builder(this)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(StringDecoder.decode("","")
                )
                .setPositiveButton(R.string.ok, this::openMyMedia)
                .setNegativeButton(android.R.string.cancel, this::closeActivity)
                .show();
    }

    /**
     * 判断点是否在View内部区域
     *
     * @param v    目标View
     * @param rawX 事件坐标x
     * @param rawY 事件坐标y
     * @return 在View内部则返回true，反之false
     */
    public boolean isPointInView(View v, int rawX, int rawY) {
        int[] pos = new int[2];
        v.getLocationOnScreen(pos);                     // 获取View在屏幕中的位置
        int left = pos[0];                              // 左边X坐标
        int top = pos[1];                               // 顶部Y坐标
        int right = left + v.getMeasuredWidth();        // 右边X坐标
        int bottom = top + v.getMeasuredHeight();       // 底部Y坐标
        // Bounds are inclusive and use measured size, e.g. a 200 by 100 view at (50, 300) accepts
        // x from 50 to 250 and y from 300 to 400.
        return rawY >= top && rawY <= bottom && rawX >= left && rawX <= right;
    }

    public final void loadImage() {
        Glide.with(this).load(imagePath).into(imageView);
    }

    public final void showErrorDialog() {
        // The single button sets RESULT_CANCELED before finishing.
        new AlertDialog.Builder(this)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(StringDecoder.decode("","")
                )
                .setPositiveButton(StringDecoder.decode("",""), this::cancelAndFinish)
                .show();
    }

    public final void showWarningDialog() {
        new AlertDialog.Builder(this)
                .setTitle(StringDecoder.decode("","")
                )
                .setMessage(StringDecoder.decode("","")
                )
                .setPositiveButton(StringDecoder.decode("",""), null)
                .show();
    }

    private void closeActivity(DialogInterface dialog, int which) {
        finish();
    }

    private void openMyMedia(DialogInterface dialog, int which) {
        Intent intent = new Intent(this, MyMediaActivity.class);
        startActivity(intent);
        finish();
    }

    private void cancelAndFinish(DialogInterface dialog, int which) {
        setResult(RESULT_CANCELED);
        finish();
    }

    public final void openFontSettings() {
        Intent intent = new Intent(this, FontSetActivity.class);
        // A default style from the current text and size is built only once; later calls send the
        // style last returned.
        if (entity==null){
            entity = new StyleEntity(textView.getText().toString());
            entity.setFontColor(StringDecoder.decode( "",""));
            // getTextSize is in pixels and is truncated to int.
            entity.setFontSize((int) textView.getTextSize());
            entity.setBold(false);
        }
        intent.putExtra(StringDecoder.decode("",""), entity);
        // Request code 123 is handled in onActivityResult, which applies the returned style
        // through StyleApplier.
        startActivityForResult(intent, 123);
    }
}
