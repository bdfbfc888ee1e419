/*
 * Plays a full-screen slideshow of the image paths passed in "pics" while the shared
 * ScreenRecorder captures it, producing a video. Two EnterAnimLayout pages take turns: the next
 * image is loaded into the hidden page, which after displayTime plays an entry animation and is
 * brought to the front. The end listener of each page then prepares the other page, so the layouts
 * alternate until the last image. A left fling skips ahead on the same path. Once the last image
 * is reached, recording is stopped and the saved file is offered for playback and returned to the
 * caller as "videoFile".
 */
package app.recorder;

import com.cyrovia.md5.R;

import android.app.Activity;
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
import com.umeng.analytics.MobclickAgent;

import app.bridevan.ScreenRecorder;

import app.common.ToastUtils;

import clip.animation.ClipAnimation;
import clip.animation.StripesClip;
import clip.animation.BottomRevealClip;
import clip.animation.CenterRectClip;
import clip.animation.BlindsClip;
import clip.animation.DiamondClip;
import clip.animation.SectorClip;
import clip.animation.SpokesClip;
import clip.animation.HorizontalShrinkClip;
import clip.animation.VerticalShrinkClip;
import clip.animation.SlideUpTranslation;
import clip.animation.SlideInFromLeft;
import clip.animation.SlideInFromRight;
import clip.animation.SlideInFromTop;
import clip.animation.CheckerboardClip;
import clip.animation.DoubleSectorClip;
import clip.animation.CrossCloseClip;
import clip.animation.RandomDissolveClip;
import clip.animation.CircleClip;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import com.cyrovia.md5.record.anim.EnterAnimLayout;

import router.FileOpener;

public class SlideshowActivity extends AppCompatActivity {
    
    /**
     * Image paths in display order; index points at the one most recently loaded into a page.
     */
    public ArrayList picPaths;
    /**
     * Maps an image path to an animation type, with an entry under "default" used for paths not
     * listed; negative types mean pick a random animation.
     */
    public HashMap animMap;
    // 每张图片的展示时间
    public int displayTime = 1000;
    /**
     * Duration passed to each page's entry animation, from "animDurationTime".
     */
    public int animDuration = 300;
    public Handler handler;
    public ImageView imageA;
    public ImageView imageB;
    /**
     * Advanced before the next page is shown, so getAnimType at show time already refers to the
     * incoming image.
     */
    public int index = 0;
    public GestureDetector gestureDetector;
    public boolean recordAudio;
    public ScreenRecorder recorder;
    public EnterAnimLayout pageA;
    public EnterAnimLayout pageB;
    /**
     * Static so the last random pick is remembered across instances; it starts outside the 0..16
     * random range, so the first random draw is never rejected.
     */
    public static int lastAnimIndex = -11;
    /**
     * 1 means pageB is in front and 2 means pageA is; the fling handler uses it to decide which
     * page to load next.
     */
    public int currentPage = 1;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_slide_show);
        
        ToastUtils.setImmersiveMode(this);
        
        picPaths = (ArrayList) getIntent().getSerializableExtra("pics");
        animMap = (HashMap) getIntent().getSerializableExtra("animMap");
        // Audio recording defaults to on when the extra is missing.
        recordAudio = getIntent().getBooleanExtra("isRecordAudio", true);
        animDuration = getIntent().getIntExtra("animDurationTime", 300);
        displayTime = getIntent().getIntExtra("animDisplayTime", 1000);
        
        // An empty or missing image list ends the activity before any views or recorder setup, so
        // the other methods can assume at least one path.
        if (picPaths == null || picPaths.size() == 0) {
            ToastUtils.showShort("请先选择图片");
            finish();
            return;
        }
        
        pageA = findViewById(R.id.clipLayoutA);
        pageB = findViewById(R.id.clipLayoutB);
        
        imageA = (ImageView) findViewById(R.id.layout_first);
        imageB = (ImageView) findViewById(R.id.layout_second);
        
        // With a displayTime of zero or less, the end listeners are never attached and the
        // slideshow advances only by fling. When attached, pageA finishing leads to pageB and
        // pageB finishing leads to pageA.
        if (displayTime > 0) {
            pageA.setOnEndListener(() -> {
                showNextOnPageB();
            });
            pageB.setOnEndListener(() -> {
                showNextOnPageA();
            });
        }
        
        handler = new Handler();
        // The first image goes into imageB, matching currentPage 1, and pageB is the page
        // startRecorderAndAnimate animates first.
        Glide.with(getApplicationContext()).load((String) picPaths.get(index)).into(imageB);
        
        recorder = ScreenRecorder.getInstance();
        // Starts the capture request; recording and the first animation begin only in
        // onActivityResult once it is granted.
        recorder.requestPermission(this);
        
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only a right-to-left swipe (start x greater than end x) advances. With pageB in
                // front, the next image is loaded into pageA, and with pageA in front into pageB.
                if (e1.getX() - e2.getX() > 0) {
                    if (getCurrentPage(SlideshowActivity.this) == 1) {
                        nextFromPageA(SlideshowActivity.this);
                    } else {
                        nextFromPageB(SlideshowActivity.this);
                    }
                }
                
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        });
    }
    
    public static int getCurrentPage(SlideshowActivity activity) {
        return activity.currentPage;
    }
    
    public static void nextFromPageA(SlideshowActivity activity) {
        activity.showNextOnPageA();
    }
    
    public static void nextFromPageB(SlideshowActivity activity) {
        activity.showNextOnPageB();
    }
    
    /**
     * At the last image, this ends the slideshow 200 ms later through showResultDialog instead of
     * loading more. Otherwise it schedules pageB to animate in after displayTime and loads the
     * next image into imageB right away, so the image is loading while the current page stays
     * visible. With three images this loads index 2 into B; the following call sees index 2 >= 2
     * and finishes.
     */
    public final void showNextOnPageB() {
        if (index >= picPaths.size() - 1) {
            handler.postDelayed(() -> {
                finishB();
            }, 200);
            return;
        }
        scheduleShowPageB();
        index++;
        Glide.with(getApplicationContext()).load((String) picPaths.get(index)).into(imageB);
    }
    
    /**
     * Mirror of showNextOnPageB for pageA and imageA.
     */
    public final void showNextOnPageA() {
        if (index >= picPaths.size() - 1) {
            handler.postDelayed(() -> {
                finishA();
            }, 200);
            return;
        }
        scheduleShowPageA();
        index++;
        Glide.with(getApplicationContext()).load((String) picPaths.get(index)).into(imageA);
    }
    
    public final void scheduleShowPageB() {
        handler.postDelayed(() -> {
            showPageB();
        }, displayTime);
    }
    
    public final void scheduleShowPageA() {
        handler.postDelayed(() -> {
            showPageA();
        }, displayTime);
    }
    
    /**
     * Starts the recorder and then the first entry animation on pageB, which was preloaded in
     * onCreate, so the video begins with that animation.
     */
    private void startRecorderAndAnimate() {
        recorder.getRecorder().start();
        getAnim(getAnimType(), pageB).restartWithDuration(animDuration);
    }
    
    private void finishB() {
        showResultDialog();
    }
    
    /**
     * Animates pageB with the type of the current image and raises it above pageA, then marks
     * pageB as the front page.
     */
    private void showPageB() {
        getAnim(getAnimType(), pageB).restartWithDuration(animDuration);
        pageB.bringToFront();
        currentPage = 1;
    }
    
    private void showPageA() {
        getAnim(getAnimType(), pageA).restartWithDuration(animDuration);
        pageA.bringToFront();
        currentPage = 2;
    }
    
    private void finishA() {
        showResultDialog();
    }
    
    private void closeActivity(DialogInterface dialog, int which) {
        finish();
    }
    
    /**
     * A missing, absent, or under-100-byte file is treated as a failed recording. A good file is
     * scanned into the media store and shown with its absolute path, and its path is set as the
     * "videoFile" extra with RESULT_OK while the dialog is still open. Tapping "播放" opens it
     * through FileOpener and finishes, and cancel only finishes.
     */
    public final void showResultDialog() {
        File output = recorder.stopRecord();
        if (output != null && output.exists() && output.length() >= 100) {
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{output.toString()}, null, null);
            new AlertDialog.Builder(this).setTitle(android.R.string.dialog_alert_title).setMessage(
                "录制屏幕完毕，视频保存位置：" + output.getAbsolutePath() + "\n"
                    + "相册中查看").setPositiveButton("播放", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    FileOpener.open(SlideshowActivity.this, output.getName(),
                        output.getAbsolutePath());
                    finish();
                }
            }).setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                closeActivity(dialog, which);
            }).show();
            Intent intent = new Intent();
            intent.putExtra("videoFile", output.getPath());
            setResult(RESULT_OK, intent);
        } else {
            showErrorDialog();
        }
    }
    
    /**
     * Sets RESULT_CANCELED only when the user taps the button, and then closes the slideshow.
     */
    public final void showErrorDialog() {
        new AlertDialog.Builder(this).setTitle(android.R.string.dialog_alert_title).setMessage(
            "录制屏幕出错了，返回到首页再次进入即可，尤其是OPPO手机").setPositiveButton("知道了",
            (dialog, which) -> {
                cancelAndFinish(dialog, which);
            }).show();
    }
    
    private void cancelAndFinish(DialogInterface dialog, int which) {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
    
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 11 with RESULT_OK continues; otherwise nothing starts and the first
        // image just stays on screen.
        if (requestCode == 11) {
            if (resultCode == Activity.RESULT_OK) {
                recorder.initProjection(resultCode, data);
                recorder.startRecord(this, recordAudio, new Handler());
                // 延迟启动录制和动画
                handler.postDelayed(() -> {
                    startRecorderAndAnimate();
                }, 500);
            }
        }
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
    
    /**
     * Leaving the screen stops the shared recorder, so a slideshow that is interrupted ends the
     * recording early.
     */
    @Override
    public void onStop() {
        super.onStop();
        ScreenRecorder.getInstance().stopRecord();
    }
    
    
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Feeds every touch to the detector so that flings reach onFling; the event is still
        // passed to the default handler.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }
    
    /**
     * Looks up the current image's path in animMap and falls back to the value stored under
     * "default".
     */
    public int getAnimType() {
        return animMap.containsKey(picPaths.get(index)) ? (int) animMap.get(
            picPaths.get(index)) : (int) animMap.get("default");
    }
    
    /**
     * A negative type is replaced by a random pick from 0 to 16 that differs from the previous
     * random pick, and the new pick is stored in lastAnimIndex. Type 17 is used only when passed
     * explicitly, and any value above 17 falls back to StripesClip.
     */
    public static ClipAnimation getAnim(int type, EnterAnimLayout layout) {
        if (type < 0) {
            int random = 0;
            do {
                random = new Random().nextInt(17);
            } while (random == lastAnimIndex);
            lastAnimIndex = random;
            type = random;
        }
        
        ClipAnimation anim;
        switch (type) {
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
}
