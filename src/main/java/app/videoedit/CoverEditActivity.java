/*
 * Lets the user pick a video, shows its size, duration, file name and thumbnail, and prepares a
 * cover picture, either a frame grabbed at a typed time or a picked image, in frameBitmap. It then
 * runs a command built from the source video, the saved picture and a new output path. Picking
 * starts automatically shortly after initData. The picked path arrives in onActivityResult, which
 * sets videoPath before loadVideoInfo and loadFrameAtInput read it. frameBitmap is the state
 * shared by the frame grab, the image picker and submit, and submit refuses to run while it is
 * null. submit saves the picture to the external cache, runs the command on an io thread behind a
 * progress dialog, and hands the result bundle to ExportProgressHelper.
 */
package app.videoedit;

import com.cyrovia.md5.R;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.pellarex.baselib.base.BaseMvpActivity;
import com.trello.rxlifecycle3.android.ActivityEvent;

import command.CacheCleaner;

import app.ffmpeg.CommandBuilder;
import app.ffmpeg.ExportProgressHelper;
import app.ffmpeg.MediaFiles;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import app.media6.MediaSelectActivity;

import mvp.Presenter;

import app.net.BaseObserver;

import router.FileOpener;

import lifecycle.RxLifecycleUtils;

import app.util.DialogUtils;
import app.util.FileHelper;
import app.util.ImageSaver;
import app.common.ToastUtils;

import java.io.File;

public class CoverEditActivity extends BaseMvpActivity {
    public ImageView thumbView;
    public ImageView coverView;
    public TextView noCoverText;
    public TextView codecText;
    public TextView sizeText;
    public TextView durationText;
    public TextView resolutionText;
    public EditText frameTimeInput;
    public OptionItem videoInfo;
    public String videoPath;
    /**
     * Picture that submit saves and uses. A successful frame grab sets it, an image picked under
     * request 101 replaces it, and it stays null until one of these has happened.
     */
    public Bitmap frameBitmap;
    /**
     * Video size read in loadVideoInfo. The picked cover image is requested at this size, and both
     * values stay 0 until a video is loaded.
     */
    public int videoWidth;
    public int videoHeight;
    /**
     * Duration in milliseconds. The time field compares its seconds value against this divided by
     * 1000, so before a video loads any positive time is rejected.
     */
    public long durationMs;
    public RadioButton fastSeekRadio;

    @Override
    public void getIntent(Intent intent) {
        // initView reads videoInfo.titleId for the screen title, so the view setup depends on this
        // extra being present.
        this.videoInfo = (OptionItem) getIntent().getSerializableExtra("info");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cover_edit;
    }

    @Override
    public Presenter createPresenter() {
        return null;
    }

    /**
     * Shows in a bottom sheet whatever drawable the tapped image view currently holds; both the
     * thumbnail and the cover view route here.
     */
    public final void showPreviewDialog(ImageView imageView) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        View inflate = LayoutInflater.from(getApplicationContext()).inflate(R.layout.preview_media, null);
        ((ImageView) inflate.findViewById(R.id.iv)).setImageDrawable(imageView.getDrawable());
        bottomSheetDialog.setContentView(inflate);
        bottomSheetDialog.show();
    }

    /**
     * Adds the window flag that cancelScreenOn clears. submit sets it before the export, and
     * hideProgress removes it when the stream ends.
     */
    public void keepScreenOn() {
        getWindow().addFlags(128);
    }

    public void cancelScreenOn() {
        getWindow().clearFlags(128);
    }

    @Override
    public void initData() {
        // After a 150 ms delay, clicks the select-video button, so the video picker opens under
        // request 102 without user action.
        new Handler().postDelayed(() -> {
            triggerVideoPick();
        }, 150);
    }

    @Override
    public void initListener() {
        findViewById(R.id.file).setOnClickListener(v -> {
            FileOpener.open(this, "设置封面", videoPath);
        });
        findViewById(R.id.select_video).setOnClickListener(v -> { //default opened
            MediaSelectActivity.selectVideo(this, 102);
        });
        findViewById(R.id.get_frame).setOnClickListener(v -> {
            loadFrameAtInput();
        });
        findViewById(R.id.ok).setOnClickListener(this::submit);
        findViewById(R.id.select_img).setOnClickListener(this::pickImage);
        frameTimeInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Parses the typed seconds, and text that is not a number counts as 0. With a 12500 ms
            // video, '13' is above 12.5 and disables the frame button, while '12' or an empty
            // field enables it again.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    double value;
                    try {
                        value = Double.valueOf(s.toString());
                    } catch (NumberFormatException e) {
                        value = 0;
                    }
                    if (value > getDurationMs(CoverEditActivity.this) / 1000f) {
                        findViewById(R.id.get_frame).setEnabled(false);
                        ToastUtils.showShort("不可超过总时长");
                        return;
                    }
                }
                findViewById(R.id.get_frame).setEnabled(true);
            }

            public void afterTextChanged(Editable s) {
            }
        });
        thumbView.setOnClickListener(this::previewThumb);
        coverView.setOnClickListener(this::previewCover);
    }

    private void triggerVideoPick() {
        findViewById(R.id.select_video).performClick();
    }

    private void previewCover(View v) {
        showPreviewDialog(((ImageView) v));
    }

    private void previewThumb(View v) {
        showPreviewDialog(((ImageView) v));
    }

    @Override
    public void initView() {
        initTitle(getString(videoInfo.titleId));
        thumbView = ((ImageView) findViewById(R.id.thumb));
        coverView = ((ImageView) findViewById(R.id.cover));
        noCoverText = ((TextView) findViewById(R.id.no_img));
        codecText = (TextView) findViewById(R.id.codec);
        sizeText = ((TextView) findViewById(R.id.video_size));
        frameTimeInput = ((EditText) findViewById(R.id.input_frame_time));
        resolutionText = ((TextView) findViewById(R.id.resolution));
        durationText = ((TextView) findViewById(R.id.duration));
        fastSeekRadio = ((RadioButton) findViewById(R.id.fast_seek));
    }

    /**
     * Handles the picked video (102) or the picked cover image (101).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // videoPath must be set before loadVideoInfo and loadFrameAtInput, which both read it. The
        // frame grab uses whatever time is currently typed.
        if (requestCode == 102 && resultCode == RESULT_OK) {
            videoPath = MediaSelectActivity.obtainRs(data);
            loadVideoInfo();
            loadFrameAtInput();
        } else if (requestCode == 101 && resultCode == RESULT_OK) {
            // A picked image replaces frameBitmap, so submit uses it instead of a grabbed frame.
            // override asks Glide for a bitmap at the video's size.
            String path = MediaSelectActivity.obtainRs(data);
            Glide.with(this)
                    .asBitmap()
                    .load(path)
                    .override(videoWidth, videoHeight)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            frameBitmap = resource;
                            coverView.setImageBitmap(resource);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });
        }
    }

    private void pickImage(View v) {
        MediaSelectActivity.selectImg(this, 101);
    }

    public final void loadVideoInfo() {
        // Index 0 holds the width and index 1 the height, as used below.
        int[] wh = CommandBuilder.getFileVideoSize(this.videoPath);
        this.videoWidth = wh[0];
        this.videoHeight = wh[1];
        String resolution = this.videoWidth + "x" + this.videoHeight;
        this.resolutionText.setText(resolution);
        this.durationMs = CommandBuilder.getFileDurationMillis(this.videoPath);
        // Shown in seconds with two decimals, e.g. 12500 ms becomes 12.50.
        this.durationText.setText(String.format("%.2f秒", this.durationMs / 1e3f));
        this.codecText.setText(FileHelper.stripPathPrefix(videoPath));
        String fileSize = FileHelper.formatFileSize(new File(this.videoPath).length());
        this.sizeText.setText(fileSize);
        // The thumbnail is built in map. In RxJava 2 a null returned from map becomes an error, so
        // a video without a thumbnail reaches onError rather than onSuccess.
        Observable.just(this.videoPath)
                .map(path -> {
                    Bitmap bitmap = createThumbnail(path);
                    return bitmap;
                })
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(new BaseObserver<Bitmap>(null) {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        if (bitmap != null) {
                            TextView label = getNoCoverText(CoverEditActivity.this);
                            // Restores the label's original text that an earlier failure saved in
                            // its tag, removing the appended suffix.
                            if (label.getTag() != null) label.setText((String) label.getTag());
                            getThumbView(CoverEditActivity.this).setVisibility(View.VISIBLE);
                            getThumbView(CoverEditActivity.this).setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        ToastUtils.showShort("当前视频没有封面");
                        TextView label = getNoCoverText(CoverEditActivity.this);
                        // The first failure stores the label's original text in its tag. Each
                        // failure then resets to that text before appending, so the suffix appears
                        // only once however many videos lack a thumbnail.
                        if (label.getTag() == null) label.setTag(label.getText().toString());
                        label.setText((String) label.getTag());
                        label.append("无");
                        getThumbView(CoverEditActivity.this).setVisibility(View.GONE);
                    }
                });
    }

    public static long getDurationMs(CoverEditActivity coverEditActivity) {
        return coverEditActivity.durationMs;
    }

    public static Bitmap setFrameBitmap(CoverEditActivity coverEditActivity, Bitmap bitmap) {
        coverEditActivity.frameBitmap = bitmap;
        return bitmap;
    }

    public static ImageView getCoverView(CoverEditActivity coverEditActivity) {
        return coverEditActivity.coverView;
    }

    public static ImageView getThumbView(CoverEditActivity coverEditActivity) {
        return coverEditActivity.thumbView;
    }

    public static TextView getNoCoverText(CoverEditActivity coverEditActivity) {
        return coverEditActivity.noCoverText;
    }

    /**
     * Reads the thumbnail of the current videoPath field through extractThumbnail.
     */
    private Bitmap createThumbnail(String path) {
        return extractThumbnail(videoPath);
    }

    /**
     * Any exception is printed and turned into null, which loadVideoInfo's stream treats as an
     * error.
     */
    public final Bitmap extractThumbnail(String path) {
        try {
            return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Grabs the frame at the typed time, stores it in frameBitmap and shows it in the cover view;
     * a failure ends in showError as a toast of the error message.
     */
    public final void loadFrameAtInput() {
        String content = this.frameTimeInput.getText().toString();
        Observable.just(content)
                .map(frameTime -> {
                            MediaMetadataRetriever media = new MediaMetadataRetriever();
                            try {
                                media.setDataSource(this.videoPath);
                                // the input is in seconds, the retriever expects microseconds
                                long timeUs = TextUtils.isEmpty(content) || !content.matches("([1-9]\\d*\\.?\\d*)|(0\\.\\d*[1-9])")
                                        ? -1
                                        : (long) (Float.parseFloat(content) * 1000 * 1000);
                                // The regex accepts only positive decimals without a leading zero,
                                // such as '2', '2.5' or '0.5'. Empty, '0', '0.0' or '01' give -1,
                                // which lets the retriever pick a representative frame, while
                                // '2.5' becomes 2500000 microseconds. A null frame is also stored,
                                // and since map then returns null, it ends in showError.
                                return this.frameBitmap = media.getFrameAtTime(timeUs);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                try {
                                    // release runs after success and failure alike. Its own
                                    // RuntimeException is only printed, so it cannot replace the
                                    // result.
                                    media.release();
                                } catch (RuntimeException ex) {
                                    ex.printStackTrace();
                                }
                            }
                            // Reached only after an exception in the try block; this message is
                            // what showError displays.
                            throw new Exception("获取关键帧失败");
                        }
                )
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(bitmap -> showCover(bitmap),
                        throwable -> showError(throwable));
    }

    private void showCover(Bitmap bitmap) {
        if (bitmap != null) this.coverView.setImageBitmap(bitmap);
    }

    public static void showError(Throwable throwable) {
        ToastUtils.showLong(throwable.getMessage());
    }

    /**
     * Delivers one result bundle on the main thread. The screen stays on and a progress dialog
     * shows from subscription until doFinally, which also runs on error or on disposal at destroy.
     */
    public final void submit(View v) {
        if (this.frameBitmap == null) {
            ToastUtils.showLong("请先获取一帧");
            return;
        }
        keepScreenOn();
        Observable.<Bundle>create(emitter -> {
                    // The picture is written under a fixed name in the external cache, so each
                    // submit overwrites the previous file.
                    File f = new File(getExternalCacheDir(), "cover.jpg");
                    try {
                        boolean saveOk = ImageSaver.save(f.getPath(), this.frameBitmap);
                        if (saveOk) {
                            String rsVideoPath = MediaFiles.createVideoPath();
                            Bundle bundle = new Bundle();
                            ExportProgressHelper.runWithProgress(emitter, bundle, CommandBuilder.getFileDurationMillis(videoPath));
                            bundle.putString("srcVideo", this.videoPath);
                            // The fast-seek radio chooses between the two argument builders. Both
                            // take the source video, the saved image and the new output path.
                            String[] cmdArray = this.fastSeekRadio.isChecked() ?
                                    CommandBuilder.buildGifArgs(videoPath, f.getPath(), rsVideoPath) :
                                    CommandBuilder.buildSizeMatchArgs(videoPath, f.getPath(), rsVideoPath);
                            // The session's return code goes into the bundle as exeRs, next to
                            // srcVideo and rsVideo, for handleResultBundle to read.
                            int code = CommandBuilder.getSessionReturnCode(CacheCleaner.execute(cmdArray));
                            bundle.putString("rsVideo", rsVideoPath);
                            bundle.putInt("exeRs", code);
                            emitter.onNext(bundle);
                        } else {
                            emitter.onError(new Exception("modify cover:save pic fail"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        emitter.onError(e);
                    }
                    // Called on every path. After onError the create emitter has already
                    // terminated and ignores it.
                    emitter.onComplete();
                }
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY))
                .doOnSubscribe(disposable -> showProgress((Disposable) disposable))
                .doFinally(this::hideProgress)
                .subscribe(new BaseObserver<Bundle>(this, false) {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        ExportProgressHelper.handleResultBundle(bundle);
                    }
                });
    }

    private void showProgress(Disposable disposable) {
        DialogUtils.showProgress(CoverEditActivity.this, "正在处理...");
    }

    /**
     * Undoes both setup steps of submit: it closes the dialog and clears the screen-on flag.
     */
    private void hideProgress() {
        DialogUtils.dismissProgress();
        cancelScreenOn();
    }
}
