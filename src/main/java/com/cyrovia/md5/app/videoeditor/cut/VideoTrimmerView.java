/*
 * A trimming view that plays a video, shows a row of thumbnails, and lets the user pick a start
 * and end time with a range seek bar. setVideoUri loads the video. When the player reports it is
 * prepared, layoutVideo sizes the video, reads the duration, and builds the seek bar once. It also
 * starts background frame extraction, which feeds files into the thumbnail adapter on the main
 * thread. startMs, endMs and lastPosition are shared by the seek-bar listener, playback toggling,
 * the progress indicator animation and the polling runnable. The polling runnable stops playback
 * when it reaches endMs. Confirm and cancel both report the chosen range to an
 * OnTrimVideoListener.
 */
package com.cyrovia.md5.app.videoeditor.cut;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrovia.md5.R;

import java.io.File;
import java.util.ArrayList;

import app.util.ImageSaver;
import app.common.ToastUtils;

import r5.StringDecoder;

import trim.OnTrimVideoListener;
import w4.TrimUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * VideoTrimmerView is the main layout which shows the
 * whole view of trimmer (frames, seekbar etc.)
 */

public class VideoTrimmerView extends FrameLayout {
    public static final String TAG = "VideoTrimmerView";

    /**
     * Evaluated during field initialization, after the FrameLayout constructor has stored the
     * context, so getContext inside getScreenWidth already works.
     */
    public final int screenWidth = getScreenWidth();

    public Context context;

    public RelativeLayout containerLayout;

    public ZVideoView videoView;

    public ImageView playPauseView;

    public ImageView timeIndicator;

    /**
     * Playback length in milliseconds, set in layoutVideo from the prepared player; it stays 0
     * until then.
     */
    public int duration = 0;
    public   Uri videoUri;

    public RangeSeekBarView seekBar;
    public TextView durationText;
    public LinearLayout seekBarContainer;

    public OnTrimVideoListener trimListener;
    public boolean restoreState = false;

    public long startMs;
    public long endMs;
    /**
     * Playback point the indicator animation starts from; togglePlayPause sets it to the current
     * position, and the seek listener and updateProgress reset it to startMs.
     */
    public long lastPosition = 0;
    public long positionOffset = 0;

    /**
     * Column count of the thumbnail grid; 5 at first, then replaced in initSeekBar by the number
     * of 39dp cells that fit the screen.
     */
    public int thumbCount = 5;

    /**
     * Conversion factors between time and indicator pixels, both filled in by initSeekBar; they
     * are 0 when the duration is unknown, which pins the indicator at its offset.
     */
    public float pixelsPerMs;
    public float msPerPixel;

    public boolean dragging;

    public ValueAnimator animator;

    /**
     * Created while the view is built, so posted runnables run on that thread's looper, which is
     * the UI thread for an inflated view.
     */
    public Handler handler = new Handler();

    public boolean prepared = false;

    public RecyclerView thumbnailList;
    public VideoTrimmerAdapter thumbAdapter;

    public final Runnable progressRunnable;

    public VideoTrimmerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoTrimmerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Assigned once here so the same Runnable instance is both posted and later removed with
        // removeCallbacks.
        progressRunnable = this::updateProgress;
        init(context);
    }

    public final void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.app_videoeditor_cut_activity_video,
                VideoTrimmerView.this,
                true);

        containerLayout = (RelativeLayout) findViewById(R.id.resizeLayout);

        videoView = (ZVideoView) findViewById(R.id.videoView);
        playPauseView = (ImageView) findViewById(R.id.iv_play);
        seekBarContainer = (LinearLayout) findViewById(R.id.seekbar_container);
        timeIndicator = (ImageView) findViewById(R.id.time_indicator);
        durationText = (TextView) findViewById(R.id.duration);

        durationText.setText(StringDecoder.decode("", ""));

        thumbnailList = (RecyclerView) findViewById(R.id.thumbnail_list);

        // Temporary grid layout with the default 5 columns; initSeekBar swaps in one sized to the
        // screen once the video is prepared.
        GridLayoutManager layoutManager = new GridLayoutManager(this.context, thumbCount);
        thumbnailList.setLayoutManager(layoutManager);
        thumbnailList.setItemViewCacheSize(20);
        // 初始化 ThumbAdapter，传入初始的图片列表
        thumbAdapter = new VideoTrimmerAdapter(new ArrayList<>());
        thumbnailList.setAdapter(thumbAdapter);

        bindListeners();
    }


    private void onCancelClick(View view) {
        notifyTrim(false);
    }
    private void onConfirmClick(View view) {
        notifyTrim(true);
    }

    public final void notifyTrim(boolean confirm) {
        // Both confirm and cancel pass this check, so a range where end is not after start only
        // shows a toast and the listener is not called.
        long diff = endMs - startMs;
        if (diff <= 0) {
            ToastUtils.showShort(StringDecoder.decode("", ""));
            return ;
        }
        videoView.pause();
        if (trimListener != null) {
            trimListener.onTrim(startMs, endMs,confirm);
        }
    }

    public void pauseIfPlaying() {
        if (videoView.isPlaying()) {
            // Rewinds to the selection start before pausing, so the next play begins at the start
            // of the range.
            seekToPosition(startMs);
            videoView.pause();
            setPlayPauseViewIcon(false);
            timeIndicator.setVisibility(GONE);
        }
    }

    private void onPlayPauseClick(View view) {
      togglePlayPause();
    }

    public final void togglePlayPause() {
        // Read before toggling so a resumed play animates the indicator from where playback
        // actually stands.
        lastPosition = videoView.getCurrentPosition();
        if (videoView.isPlaying()) {
            videoView.pause();

            cancelAnimation();
        } else {
            videoView.start();

            startProgress();
        }

        // The icon is chosen from the player state after the toggle, not from the branch taken.
        setPlayPauseViewIcon(videoView.isPlaying());
    }

    public final void cancelAnimation() {
        timeIndicator.clearAnimation();
        // The polling runnable is only removed while the animator is running; when no animation
        // runs, this method just clears the indicator's view animation.
        if (animator != null && animator.isRunning()) {
            handler.removeCallbacks(progressRunnable);
            animator.cancel();
        }
    }

    public final void startProgress() {
        cancelAnimation();

        startIndicatorAnimation();

        handler.post(progressRunnable);
    }

    public final void startIndicatorAnimation() {
        if (timeIndicator.getVisibility() == GONE) {
            timeIndicator.setVisibility(VISIBLE);
        }
        LayoutParams params = (LayoutParams) timeIndicator.getLayoutParams();
        //指示器 起点
        final int start = (int) (TrimUtil.indicatorOffset + (lastPosition - positionOffset) * pixelsPerMs);
        //浏览框 结束点
        final int end = (int) (TrimUtil.indicatorOffset + (endMs - positionOffset) * pixelsPerMs);

        // The animation lasts exactly the remaining playback time, so the linear indicator reaches
        // the end mark when playback reaches endMs.
        animator = ValueAnimator.ofInt(start, end).setDuration(endMs - lastPosition);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
                    updateIndicatorMargin(params, animation);
                }
        );
        animator.start();
    }

    private void updateIndicatorMargin(LayoutParams params, ValueAnimator animation) {
        params.leftMargin = (Integer) animation.getAnimatedValue();
        timeIndicator.setLayoutParams(params);
    }

    public final void updateProgress() {
        // Re-posts itself on every pass of the looper until the player reaches endMs. Then it
        // rewinds lastPosition, stops the indicator, and pauses at startMs.
        if (videoView.getCurrentPosition() >= endMs) {
            lastPosition = startMs;

            cancelAnimation();

            pauseIfPlaying();
        } else {
            handler.post(progressRunnable);
        }
    }

    private void setPlayPauseViewIcon(boolean isPlaying) {
        playPauseView.setImageResource(isPlaying ? R.drawable.play_solid : R.drawable.pause_solid);
    }

    public final void bindListeners() {
        findViewById(R.id.cancelBtn).setOnClickListener(this::onCancelClick);
        findViewById(R.id.confirm).setOnClickListener(this::onConfirmClick);

        videoView.setOnPreparedListener(this::onPrepared);
        videoView.setOnCompletionListener(this::onCompletion);

        playPauseView.setOnClickListener(this::onPlayPauseClick);


    }

    private void onPrepared(MediaPlayer mp) {
        mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);

        layoutVideo(mp);
    }

    public final void layoutVideo(MediaPlayer mp) {
        ViewGroup.LayoutParams params = videoView.getLayoutParams();
        int mWidth = mp.getVideoWidth();
        int videoHeight = mp.getVideoHeight();
        int mHeight = videoHeight;

        int width = containerLayout.getWidth();
        int height = containerLayout.getHeight();

        float padding = 1.0F;

        // Width-to-height ratio of the container, compared against the video's ratio to decide
        // which side to fill.
        float heightPercent = 1.0F * width / height;

        float scale = 1.0F * mWidth / mHeight;

        // Example: container 1080x1200 (ratio 0.9). A 1920x1080 video (ratio 1.78) fills the
        // width, 1080x607. A 1080x1920 video (ratio 0.56) fills the height, 675x1200.
        if (scale > heightPercent) {
            params.width = width;
            params.height = (int) (width * padding * videoHeight / mWidth);
        } else {
            params.height = height;
            params.width = (int) (height * mWidth * padding / videoHeight);
        }

        videoView.setLayoutParams(params);

        duration = videoView.getDuration();
        durationText.setText(StringDecoder.decode("", "")+ TrimUtil.formatTime(duration));
        // Both branches seek to lastPosition; a pending restore only clears the flag so it is
        // consumed once.
        if (!getRestoreState()) {
            seekToPosition((int) lastPosition);
        } else {
            setRestoreState(false);
            seekToPosition((int) lastPosition);
        }
        // The seek bar is built only on the first prepare, so re-preparing keeps the range the
        // user already chose.
        if (seekBar == null) {
            initSeekBar();
        }

       // Thumbnails always cover the whole video, from 0 to duration, regardless of the selected
       // range.
       loadThumbnails(context, videoUri, thumbCount,0,duration);

        // Set last, after sizing, seek bar and thumbnail loading have been started.
        prepared = true;
    }

    private void onCompletion(MediaPlayer mp) {
        resetToStart();
    }

    public final void resetToStart() {
        seekToPosition(startMs);
        setPlayPauseViewIcon(false);
    }

    public final void seekToPosition(long position) {
        videoView.seekTo((int) position);

        Log.d(TAG, StringDecoder.decode("", "")+ position);
    }

    public void setOnTrimVideoListener(OnTrimVideoListener onTrimVideoListener) {
        trimListener = onTrimVideoListener;
    }

    public void setVideoUri(final Uri videoURI) {
        this.videoUri = videoURI;
        // Clearing first stops frames of the previous video showing until the new ones arrive
        // after preparation.
        if (thumbAdapter!=null){
            thumbAdapter.clearItems();
        }
        videoView.setVideoURI(videoURI);
        videoView.requestFocus();
    }

    public final void initSeekBar() {
        if (seekBar!=null){
            return;
        }
        // The initial selection covers the whole video.
        startMs = 0;
        endMs = duration;
        // 计算可容纳缩略图的个数
        int halfWidth = dpToPx(39); // 单个缩略图宽度
        int availableWidth = screenWidth - dpToPx(35) * 2; // 留有边距
        // Example: density 3 on a 1080 px screen gives cells of 117 px and 870 px available, so
        // 870 / 117 = 7 columns. Narrow screens are raised to at least 5.
        thumbCount = (int) (availableWidth / halfWidth); // 根据屏幕宽度计算缩略图个数
        if (thumbCount < 5) {
            thumbCount = 5; // 设置最小缩略图个数
        }

        // 设置 RecyclerView 的布局管理器
        GridLayoutManager layoutManager = new GridLayoutManager(context, thumbCount);
        thumbnailList.setLayoutManager(layoutManager);

        // 初始化拖动条，设置最小为 3 秒
        seekBar = new RangeSeekBarView(context, startMs, endMs);


        // 设置拖动条的监听器
        seekBar.setSelectedMinValue(startMs);
        seekBar.setSelectedMaxValue(endMs);
        seekBar.updateRange(startMs, endMs);
        // Minimum selectable span, in milliseconds, enforced by the range bar.
        seekBar.setMinShootTime(3*1000); 
        seekBar.setNotifyWhileDragging(true);
        seekBar.setOnRangeSeekBarChangeListener(seekListener);

        seekBarContainer.addView(seekBar);

        // 计算时间与像素的换算比例
        if (duration>0&&thumbCount>0) {
            // Scales the full duration across the thumbnail row's pixel width; for 7 cells of 117
            // px over 60000 ms that is about 73.3 ms per pixel and 0.01365 px per ms.
            msPerPixel = (float) duration / (thumbCount * halfWidth);
            pixelsPerMs = (float) (thumbCount * halfWidth) / duration;
        }else {
            pixelsPerMs =0;
            msPerPixel =0;
        }

    }

    /**
     * Initialized as a field, which runs before the constructor body, so it is already non-null
     * when initSeekBar registers it. Each callback copies the range into startMs and endMs and
     * rewinds lastPosition to the new start.
     */
    public final RangeSeekBarView.OnRangeSeekBarChangeListener seekListener =  (bar, minValue, maxValue, action, isMin, pressedThumb) -> {
        Log.d(TAG, StringDecoder.decode("", "")+ minValue+ StringDecoder.decode("", "")+ maxValue);

        startMs = minValue;
        endMs = maxValue;

        lastPosition = startMs;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                break;

            case MotionEvent.ACTION_MOVE:
                dragging = true;

                // While dragging, the video previews whichever edge is being moved, and the label
                // shows the selected length instead of the full duration.
                seekToPosition(pressedThumb == RangeSeekBarView.Thumb.MIN ? startMs : endMs);
                durationText.setText(StringDecoder.decode("", "")+ TrimUtil.formatTime(endMs - startMs));

                break;

            case MotionEvent.ACTION_UP:
                dragging = false;

                // On release the player returns to the selection start, ready for playback of the
                // chosen range.
                seekToPosition(startMs);
                break;

            default:
                break;
        }
        seekBar.updateRange(startMs, endMs);
    };


    public static boolean isRegularFile(File f) {
        return f.isFile();
    }

    public static void extractFrames(Context context, Uri videoUri, int thumbCount, long endMs, long startMs, ObservableEmitter emitter) {


        MediaMetadataRetriever retriever = null;
        // Frames go to a fixed subfolder of the external cache; old regular files there are
        // deleted first so only the current video's frames remain.
        File cacheDir = new File(context.getExternalCacheDir(), StringDecoder.decode("", ""));
        if (cacheDir.exists()) {
            File[] files = cacheDir.listFiles(f -> isRegularFile(f));
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        } else {
            cacheDir.mkdirs();
        }


        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(context, videoUri);

            if (thumbCount > 0) {
                // 计算每帧的位置
                long duration = endMs - startMs;
                // Spreads frames so the first lands on startMs and the last on endMs. For example,
                // 0 to 60000 ms with 7 frames gives an interval of 10000 and timestamps 0, 10000,
                // ... 60000. Max(1, …) avoids division by zero for a single frame.
                long interval = duration / Math.max(1, thumbCount - 1);
                for (int i = 0; i < thumbCount; i++) {
                    long timestamp = startMs + i * interval;
                    // getFrameAtTime takes microseconds, hence the factor 1000; the closest sync
                    // frame is decoded, so the image may come from near the timestamp rather than
                    // exactly at it.
                    Bitmap bitmap = retriever.getFrameAtTime(timestamp * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    if (bitmap != null) {
                        try {
                            Bitmap bitmap_ = Bitmap.createScaledBitmap(bitmap,
                                    TrimUtil.thumbWidth, TrimUtil.thumbHeight, false);
                            //保存位图
                             String path =cacheDir.getPath() +StringDecoder.decode("", "") + i + StringDecoder.decode("", "");
                                    ImageSaver.save(path,bitmap_);
                            // The scaled copy and the source are both recycled after saving, since
                            // only the file path is passed on.
                            bitmap_.recycle();
                            if (!bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                            emitter.onNext(path);
                        }catch (Throwable e){
                            // A failure on one frame is printed and the loop continues, so the
                            // grid can end up with fewer than thumbCount images.
                            e.printStackTrace();
                        }

                    }
                }
            } else {
                // 没有缩略图可取时只释放资源，不发出完成事件
                return;
            }
        } catch (Throwable e) {
            // Setup or decoding failures go to the thread's default uncaught handler; execution
            // then continues to release the retriever and complete the stream.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        } finally {
            if (null != retriever) {
                try {
                    retriever.release();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
        // Reached after the loop or after a caught failure, but not when thumbCount is not
        // positive, since that branch returns inside the try.
        emitter.onComplete();

    }

    /**
     * Called on the main thread for each saved frame, adding it as a grid cell in the order the
     * frames were extracted.
     */
    private void onFrameExtracted(String path) {
        if (path != null) {
            // Handle the extracted frame path
            thumbAdapter.addData(new File(path));
        }
    }

    public final void loadThumbnails(Context context, Uri uri, int thumbCount, long startMs, long endMs) {
        // Clears old cells right away, then extracts on an I/O thread and delivers each saved path
        // to onFrameExtracted on the main thread.
        thumbAdapter.clearItems();
        // 使用 RxJava 处理耗时操作
        Observable.<String>create(emitter -> {
                    // 在后台线程中执行获取缩略图的操作
                    extractFrames(context, uri, thumbCount, endMs, startMs, emitter);
                })
                .subscribeOn(Schedulers.io()) // 在后台线程执行
                .observeOn(AndroidSchedulers.mainThread()) // 在主线程更新 UI
                .subscribe(this::onFrameExtracted);
    }

    public final int dpToPx(int dp) {
        // Truncates toward zero; for example 39dp at density 2.75 gives 107 px.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    private int getScreenWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(StringDecoder.decode("", ""));
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width_dm = dm.widthPixels;
        return width_dm;
    }



    /**
     * When set before preparing, layoutVideo clears it on the next prepare.
     */
    public void setRestoreState(boolean restoreState) {
        this.restoreState = restoreState;
    }

    private boolean getRestoreState() {
        return restoreState;
    }
}
