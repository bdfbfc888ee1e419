/*
 * Plays the pictures from the intent as a slideshow while the screen is being captured, then
 * offers the saved video. onCreate reads the picture list, animation map and timing from the
 * extras, shows the first picture and asks for capture consent; the answer arrives in
 * onActivityResult, which starts the recorder and then the first animation. Two stacked layouts
 * take turns: when one finishes animating, the next picture goes into the other, which animates in
 * after switchDelay. A leftward swipe advances early. After the last picture, exportRecording
 * stops the recorder and shows either the saved file or a failure dialog.
 */
package com.cyrovia.md5.record;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.cyrovia.md5.R;
import com.cyrovia.md5.record.anim.EnterAnimLayout;
import com.umeng.analytics.MobclickAgent;

import app.bridevan.ScreenRecorder;

import clip.animation.ClipAnimation;
import clip.animation.SlideInFromLeft;
import clip.animation.SlideInFromRight;
import clip.animation.HorizontalShrinkClip;
import clip.animation.VerticalShrinkClip;
import clip.animation.CheckerboardClip;
import clip.animation.DoubleSectorClip;
import clip.animation.CrossCloseClip;
import clip.animation.SpokesClip;
import clip.animation.RandomDissolveClip;
import clip.animation.CircleClip;
import clip.animation.SlideInFromTop;
import clip.animation.SlideUpTranslation;
import clip.animation.StripesClip;
import clip.animation.BottomRevealClip;
import clip.animation.CenterRectClip;
import clip.animation.BlindsClip;
import clip.animation.DiamondClip;
import clip.animation.SectorClip;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import app.common.ToastUtils;
import r5.StringDecoder;
import router.FileOpener;

public class RecordPicActivity extends AppCompatActivity {

    /**
     * Position in picPaths of the newest picture loaded into either image view; it starts at 0
     * with the first picture in imageViewOne.
     */
    public int index = 0;
    /**
     * Both timings are in milliseconds and keep these defaults when the intent has no value for
     * them.
     */
    public int animDuration = 300;
    public int switchDelay = 1000;
    public Handler handler;
    public GestureDetector gestureDetector;
    public ArrayList picPaths;
    /**
     * Maps a picture path to its animation index, plus one fallback entry; getAnimIndex reads it.
     */
    public HashMap animMap;
    public EnterAnimLayout layoutTwo;
    public EnterAnimLayout layoutOne;
    public ScreenRecorder recorder;
    public boolean useAudio;
    /**
     * Static, so the last random style is remembered across instances; the start value lies
     * outside the random range, so the first draw is never rejected.
     */
    public static int lastAnim = -11;
    /**
     * 1 when layoutOne is in front, 2 when layoutTwo is; the swipe handler uses it to choose which
     * view receives the next picture.
     */
    public int frontIndex = 1;

    public ImageView imageViewTwo;
    public ImageView imageViewOne;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_anim_pic);

        ToastUtils.setImmersiveMode(this);

        picPaths = (ArrayList) getIntent().getSerializableExtra(StringDecoder.decode("", ""));
        animMap = (HashMap) getIntent().getSerializableExtra(StringDecoder.decode("", ""));
        useAudio = getIntent().getBooleanExtra(StringDecoder.decode("", ""), true);
        animDuration = getIntent().getIntExtra(StringDecoder.decode("", ""), 300);
        switchDelay = getIntent().getIntExtra(StringDecoder.decode("", ""), 1000);
        // Without pictures there is nothing to show or record, so the screen closes before any
        // view or recorder is touched.
        if (picPaths == null || picPaths.size() == 0) {
            ToastUtils.showShort(StringDecoder.decode("", ""));
            finish();
            return;
        }
        layoutTwo = (EnterAnimLayout) findViewById(R.id.layoutTwo);
        layoutOne = (EnterAnimLayout) findViewById(R.id.layoutOne);

        imageViewTwo = (ImageView) findViewById(R.id.imageViewTwo);
        imageViewOne = (ImageView) findViewById(R.id.imageViewOne);

        // End listeners drive the automatic chain; with a zero or negative delay none are set, and
        // pictures advance only by swiping.
        if (switchDelay > 0) {
            layoutTwo.setOnEndListener(() -> RecordPicActivity.this.onAnimTwoEnd());

            layoutOne.setOnEndListener(() -> RecordPicActivity.this.onAnimOneEnd());
        }
        handler = new Handler();

        // Only imageViewOne is filled here; layoutOne plays its first animation once recording has
        // started.
        Glide.with(this.getApplicationContext()).load((String) picPaths.get(index)).into(imageViewOne);
        recorder = ScreenRecorder.getInstance();
        // The capture consent answer is handled in onActivityResult with request code 11; nothing
        // is recorded or animated before that.
        recorder.requestPermission(this);

        // a leftward swipe skips to the next picture
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener(){@Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY){float x = e1.getX()-e2.getX();if(x > 0){if(RecordPicActivity.this.frontIndex==1){RecordPicActivity.this.advanceWithImageB();}else{RecordPicActivity.this.advanceWithImageA();}}return super.onFling(e1,e2,velocityX,velocityY);}
        });
    }

    /**
     * layoutTwo finishing means the picture in imageViewTwo is fully shown, so the next one goes
     * into imageViewOne.
     */
    private void onAnimTwoEnd() {
        this.advanceWithImageA();
    }

    private void onAnimOneEnd() {
        this.advanceWithImageB();
    }

    /**
     * Builds a fresh animation for the picture at the current index, so each slide can use its own
     * style.
     */
    private void showLayoutOne() {
        RecordPicActivity.getAnim(this.getAnimIndex(), layoutOne).restartWithDuration(this.animDuration);
        layoutOne.bringToFront();
        frontIndex = 1;
    }

    private void showLayoutTwo() {
        RecordPicActivity.getAnim(this.getAnimIndex(), layoutTwo).restartWithDuration(this.animDuration);
        layoutTwo.bringToFront();
        frontIndex = 2;
    }

    /**
     * With three pictures: index 0 shows on layoutOne; its end loads 1 into imageViewTwo; that end
     * loads 2 into imageViewOne; its end finds index 2 >= 2 and exports.
     */
    public final void advanceWithImageA() {
        if (index >= picPaths.size() - 1) {
            // The short delay lets the last animation settle before the recording is stopped.
            handler.postDelayed(this::showResultDialog, 200);
        } else {
            // The show is only scheduled, and it runs after the increment below, so getAnimIndex
            // then picks the style of the new picture.
            scheduleShowLayoutOne();

            index++;
            Glide.with(this.getApplicationContext()).load((String) picPaths.get(index)).into(imageViewOne);
        }
    }

    public final void advanceWithImageB() {
        if (index >= picPaths.size() - 1) {
            handler.postDelayed(this::showResultDialogRetry, 200);
        } else {
            scheduleShowLayoutTwo();

            index++;
            Glide.with(this.getApplicationContext()).load((String) picPaths.get(index)).into(imageViewTwo);
        }
    }

    public final void scheduleShowLayoutOne() {
        handler.postDelayed(this::showLayoutOne, switchDelay);
    }

    public final void scheduleShowLayoutTwo() {
        handler.postDelayed(this::showLayoutTwo, switchDelay);
    }

    // per-picture animation, falling back to the default entry
    public int getAnimIndex() {
        // A negative result is later turned into a random style by getAnim; the fallback entry
        // comes from the setup screen.
        return animMap.containsKey(picPaths.get(index)) ? (int) animMap.get(picPaths.get(index)) : (int) animMap.get(StringDecoder.decode("", ""));
    }

    /**
     * Both end-of-list paths lead to the same export.
     */
    private void showResultDialog() {
        exportRecording();
    }

    private void showResultDialogRetry() {
        exportRecording();
    }

    public final void showFailDialog() {
        new AlertDialog.Builder(this)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(StringDecoder.decode("", ""))
                .setPositiveButton(StringDecoder.decode("", ""), (dialogInterface, i) -> cancelAndFinish(dialogInterface, i))
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a granted capture request starts recording; a refusal leaves the screen idle.
        if (requestCode == 11 && resultCode == RESULT_OK) {
            recorder.initProjection(resultCode, data);
            // start recorder delay
            recorder.startRecord(this, useAudio, new Handler());
            // The 500 ms gap comes between preparing the recorder and starting it together with
            // the first animation.
            handler.postDelayed(RecordPicActivity.this::startRecordingAndAnimate, 500);
            return;
        }
    }

    private void startRecordingAndAnimate() {
        recorder.getRecorder().start();

        getAnim(this.getAnimIndex(), layoutOne).restartWithDuration(this.animDuration);
    }

    /**
     * Maps an index to a new animation bound to the given layout; a negative index draws a random
     * style, and an index with no case gets StripesClip.
     */
    public static ClipAnimation getAnim(int animIndex, EnterAnimLayout layout) {
        // a negative index picks a random style, never the same one twice in a row
        if (animIndex < 0) {
            do {
                // Draws below 17 and redraws while it matches the previous pick, e.g. lastAnim 4
                // and a draw of 4 forces another draw.
                animIndex = new Random().nextInt(17);
            } while (animIndex == lastAnim);
            lastAnim = animIndex;
        }
        ClipAnimation anim = null;
        switch (animIndex) {
            case 0:
                anim = new SlideInFromLeft(layout);
                break;
            case 1:
                anim = new SlideInFromRight(layout);
                break;
            case 2:
                anim = new SlideInFromTop(layout);
                break;
            case 3:
                anim = new SlideUpTranslation(layout);
                break;
            case 4:
                anim = new StripesClip(layout);
                break;
            case 5:
                anim = new BottomRevealClip(layout);
                break;
            case 6:
                anim = new CenterRectClip(layout);
                break;
            case 7:
                anim = new BlindsClip(layout);
                break;
            case 8:
                anim = new DiamondClip(layout);
                break;
            case 9:
                anim = new SectorClip(layout);
                break;
            case 10:
                anim = new HorizontalShrinkClip(layout);
                break;
            case 11:
                anim = new VerticalShrinkClip(layout);
                break;
            case 12:
                anim = new CheckerboardClip(layout);
                break;
            case 13:
                anim = new DoubleSectorClip(layout);
                break;
            case 14:
                anim = new CrossCloseClip(layout);
                break;
            case 15:
                anim = new SpokesClip(layout);
                break;
            case 16:
                anim = new RandomDissolveClip(layout);
                break;
            case 17:
                anim = new CircleClip(layout);
                break;
            default:
                anim = new StripesClip(layout);
                break;
        }
        return anim;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    private void cancelAndFinish(DialogInterface dialogInterface, int i) {
        setResult(RESULT_CANCELED);
        finish();
    }

    private void finishActivity(DialogInterface dialogInterface, int i) {
        finish();
    }

    /**
     * Stopping the recorder yields the file; it counts as saved only when it exists and holds at
     * least 100 bytes, otherwise the fail dialog is shown.
     */
    public final void exportRecording() {
        final File file = recorder.stopRecord();
        if (file != null && file.exists() && file.length() >= 100) {
            // The media scan makes the new video visible to gallery apps.
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.toString()}, null, null);

            new AlertDialog.Builder(this)
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage(StringDecoder.decode("", "") + file.getAbsolutePath() + StringDecoder.decode("", ""))
                    .setPositiveButton(StringDecoder.decode("", ""), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            FileOpener.open(RecordPicActivity.this, file.getName(), file.getAbsolutePath());
                            finish();
                        }
                    }).setNegativeButton(android.R.string.cancel, (dialogInterface, i) -> finishActivity(dialogInterface, i)).show();
            // The caller gets the path as soon as the file is accepted, whatever the user later
            // picks in the dialog.
            Intent data = new Intent();
            data.putExtra(StringDecoder.decode("", ""), file.getPath());
            setResult(RESULT_OK, data);
        } else {
            showFailDialog();
        }

    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Touches go to the gesture detector first so the swipe handler in onCreate sees flings.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen stops the shared recorder, so a show interrupted midway does not keep
        // capturing.
        ScreenRecorder.getInstance().stopRecord();
    }
}
