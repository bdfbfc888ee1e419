/*
 * Lets the user pick a video and shows its format, size, resolution, duration and a thumbnail. It
 * then builds a new cover, either from a frame at a typed time in seconds or from a picked image,
 * and writes a new video that carries that cover. The field coverBitmap links the steps:
 * extractFrame and the image-picker callback set it, and saveCover will not start until it is
 * non-null. A video must be picked first, because videoPath, videoWidth, videoHeight and
 * durationMs are filled by loadVideoInfo only after the picker returns with request code 102.
 * Frame extraction, thumbnailing and export run as RxJava observables tied to the activity
 * lifecycle.
 */
package com.cyrovia.md5.app.videoeditor;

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
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.pellarex.baselib.base.BaseMvpActivity;
import com.cyrovia.md5.R;
import app.media6.MediaSelectActivity;
import com.trello.rxlifecycle3.android.ActivityEvent;

import java.io.File;

import app.util.ImageSaver;
import app.util.FileHelper;
import com.pellarex.baselib.base.LoadingDialog;
import app.common.ToastUtils;

import command.CommandUtil;

import mvp.BasePresenter;

import app.net.BaseObserver;

import r5.StringDecoder;

import lifecycle.RxLifecycleUtils;

import router.FileOpener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import media.FileUtils;
import media.MediaInfoUtil;
import app.ffmpeg.ExportProgressHelper;

import io.reactivex.disposables.Disposable;

/**
 * 修改视频封面
 */

public class ModifyCoverActivity extends BaseMvpActivity {

    public ImageView coverImageView;
    public TextView hintText;
    public TextView formatText;
    public TextView sizeText;
    public TextView resolutionText;
    public TextView durationText;
    public EditText startTimeInput;
    /**
     * Must be non-null by the time initView runs, which reads its titleId for the screen title.
     */
    public EditInfo editEntity;

    /**
     * Cover to export. extractFrame or the Glide image callback replaces it, and saveCover shows a
     * toast and stops while it is still null.
     */
    public Bitmap coverBitmap;
    public String videoPath;
    public ImageView previewImageView;
    public RadioButton copyModeButton;

    /**
     * Filled by loadVideoInfo from getVideoSize, and 0 until a video is loaded; also used as the
     * Glide override size, so a picked image is decoded at the video's dimensions.
     */
    public int videoWidth;
    public int videoHeight;
    /**
     * Treated as milliseconds: both the text watcher and the duration label divide it by 1000 to
     * get seconds.
     */
    public long durationMs;

    private void showPreview(Bitmap coverBitmap) {
        // A null frame leaves the previous preview image in place.
        if (coverBitmap != null) {
            previewImageView.setImageBitmap(coverBitmap);
        }
    }

    public static void logError(Throwable throwable) {
        ToastUtils.showLong(throwable.getMessage());
    }

    /**
     * Reads one frame of videoPath, stores it in coverBitmap and returns it. Only the first
     * argument, the typed text, decides the time; any failure is printed and then leads to the
     * exception at the end, which the subscriber hands to logError.
     */
    private Bitmap extractFrame(String emit, String s) throws Exception {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(videoPath);
            // Stays at -1 when the text is empty or does not match the pattern, and
            // MediaMetadataRetriever treats a negative time as a request for a representative
            // frame of its own choosing.
            long time = -1;
            if (!TextUtils.isEmpty(emit) && emit.matches(StringDecoder.decode("", ""))) {
                float startS = Float.parseFloat(emit);
                // Seconds to microseconds, as getFrameAtTime expects; for example "2.5" gives 2.5
                // * 1000 * 1000 = 2,500,000.
                time = (long) (startS * 1000 * 1000);
            }
            return coverBitmap = mmr.getFrameAtTime(time);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs whether or not the frame was read. A RuntimeException from release is only
            // printed, so it cannot replace the frame already being returned.
            try {
                mmr.release();
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            }
        }
        // Reached only when the try block threw, since a successful read returns above.
        throw new Exception(StringDecoder.decode("", ""));

    }

    @Override
    public void parseIntent(Intent intent) {
        editEntity = (EditInfo) getIntent().getSerializableExtra(StringDecoder.decode("", ""));
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_modify_cover;
    }

    @Override
    public void initData() {
        // Opens the video picker automatically 150 ms after setup by clicking the select-video
        // view, so the same onSelectVideoClick path runs as for a user tap.
        new Handler().postDelayed(this::clickSelectVideo, 150);
    }

    private void clickSelectVideo() {
        findViewById(R.id.tv_select_video).performClick();
    }

    @Override
    public void initListener() {
        findViewById(R.id.tv_share).setOnClickListener(this::onShareClick);
        findViewById(R.id.tv_select_video).setOnClickListener(this::onSelectVideoClick);
        findViewById(R.id.tv_extract).setOnClickListener(this::onExtractClick);
        findViewById(R.id.tv_save).setOnClickListener(this::saveCover);
        findViewById(R.id.tv_select_image).setOnClickListener(this::onSelectImageClick);
        startTimeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Disables extraction when the typed seconds exceed the video length; for
                    // example, 12.5 against a durationMs of 10000 (10 s) disables it. Empty text
                    // re-enables the button, and text that is not a number disables it through the
                    // catch.
                    if (!TextUtils.isEmpty(s) && Double.valueOf(s.toString()) > (durationMs / 1000f)) {
                        findViewById(R.id.tv_extract).setEnabled(false);
                        ToastUtils.showShort(StringDecoder.decode("", ""));
                    } else {
                        findViewById(R.id.tv_extract).setEnabled(true);
                    }
                } catch (NumberFormatException e) {
                    findViewById(R.id.tv_extract).setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        coverImageView.setOnClickListener(this::onCoverClick);
        previewImageView.setOnClickListener(this::onPreviewImageClick);
    }

    private void onSelectImageClick(View v) {
        // Request code 101 is matched in onActivityResult to load the picked image as the new
        // cover.
        MediaSelectActivity.selectImg(this, 101);
    }

    /**
     * Returns null instead of throwing when the platform thumbnail call fails.
     */
    public final Bitmap createThumbnail(String path) {
        Bitmap result = null;
        try {
            result = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private void onPreviewImageClick(View v) {
        showImageDialog((ImageView) v);
    }

    private void onCoverClick(View v) {
        showImageDialog((ImageView) v);
    }

    /**
     * Shows the tapped image enlarged in a bottom sheet by reusing that view's current drawable; a
     * view with no image gives an empty sheet.
     */
    public final void showImageDialog(ImageView imageView) {
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        View bottomSheet = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_dialog_show_image, null);
        ImageView imageView1 = bottomSheet.findViewById(R.id.img);
        imageView1.setImageDrawable(imageView.getDrawable());
        dialog.setContentView(bottomSheet);
        dialog.show();
    }

    private void onExtractClick(View v) {
        extractCoverFromInput();
    }

    /**
     * The text is read once, when this method is called, and that value goes to extractFrame.
     * Errors, including the exception extractFrame throws, surface as a long toast through
     * logError.
     */
    public final void extractCoverFromInput() {
        final String emit = startTimeInput.getText().toString();
        Observable.just(emit)
                .map(s -> extractFrame(emit, s))
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(this::showPreview, ModifyCoverActivity::logError);

    }

    private Bitmap loadThumbnail(String videoPath) {
        return createThumbnail(this.videoPath);
    }


    /**
     * Saves coverBitmap as an image in the external cache dir, then runs a MediaInfoUtil command
     * that combines videoPath with that image into a new file at FileUtils.newVideoPath. The
     * bundle emitted once on success carries the source path, the output path and the command's
     * return code. A failed save or any exception goes to onError instead.
     */
    private void exportCover(ObservableEmitter emitter) {
        File file = new File(getExternalCacheDir(), StringDecoder.decode("", ""));

        try {
            boolean saved = ImageSaver.save(file.getPath(), coverBitmap);
            if (saved) {
                String output = FileUtils.newVideoPath();
                Bundle bundle = new Bundle();
                long duration = MediaInfoUtil.getDuration(videoPath);
                // Before the command runs, the emitter, the bundle and the source duration are
                // handed to the progress helper.
                ExportProgressHelper.runWithProgress(emitter, bundle, duration);
                int code;
                bundle.putString(StringDecoder.decode("", ""), videoPath);
                // The copy radio button picks coverCopyCommand; otherwise coverCommand is used.
                if (copyModeButton.isChecked()) {
                    code = MediaInfoUtil.getReturnCode(CommandUtil.execute(MediaInfoUtil.coverCopyCommand(videoPath, file.getPath(), output)));
                } else {
                    code = MediaInfoUtil.getReturnCode(CommandUtil.execute(MediaInfoUtil.coverCommand(videoPath, file.getPath(), output)));
                }
                bundle.putString(StringDecoder.decode("", ""), output);
                bundle.putInt(StringDecoder.decode("", ""), code);
                emitter.onNext(bundle);
            } else {
                emitter.onError(new Exception(StringDecoder.decode("", "")));
            }
        } catch (Exception e) {
            e.printStackTrace();
            emitter.onError(e);
        }
        emitter.onComplete();
    }


    private void showLoading(Disposable disposable) {
        LoadingDialog.showLoading(this, StringDecoder.decode("", ""));
    }

    /**
     * Called from doFinally, so the loading dialog closes and the keep-screen-on flag set in
     * saveCover is cleared after success, error or disposal alike.
     */
    private void onExportFinished() {
        LoadingDialog.dismissLoading();
        cancelScreenOn();
    }

    @Override
    public void cancelScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * With a cover ready, keeps the screen on while exportCover runs, shows the loading dialog on
     * subscribe and binds the work until the activity's DESTROY event. The resulting bundle goes
     * to ExportProgressHelper.handleResultBundle.
     */
    public final void saveCover(View v) {
        if (coverBitmap == null) {
            ToastUtils.showLong(StringDecoder.decode("", ""));
            return;
        }
        keepScreenOn();
        Observable.create(this::exportCover)
                .compose(RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY))
                .doOnSubscribe(d -> showLoading((Disposable) d))
                .doFinally(this::onExportFinished)
                .subscribe(new BaseObserver(this, false) {
                    @Override
                    public void onSuccess(Object o) {
                        // The object is the bundle emitted by exportCover.
                        saveResult((Bundle) o);
                    }

                    public void saveResult(Bundle bundle) {
                        ExportProgressHelper.handleResultBundle(bundle);
                    }

                });
    }

    @Override
    public void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void onShareClick(View v) {
        FileOpener.share(this, StringDecoder.decode("", ""), videoPath);
    }

    private void onSelectVideoClick(View v) {
        MediaSelectActivity.selectVideo(this, 102);
    }

    @Override
    public void initView() {
        initTitle(getString(editEntity.titleId));
        coverImageView = (ImageView) findViewById(R.id.img_cover);
        previewImageView = (ImageView) findViewById(R.id.img_preview);
        hintText = (TextView) findViewById(R.id.tv_hint);
        formatText = (TextView) findViewById(R.id.tv_format);
        sizeText = (TextView) findViewById(R.id.tv_size);
        startTimeInput = (EditText) findViewById(R.id.edit_start);
        resolutionText = (TextView) findViewById(R.id.tv_resolution);
        durationText = (TextView) findViewById(R.id.tv_duration);
        copyModeButton = (RadioButton) findViewById(R.id.btn_copy);
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked video replaces videoPath, refreshes the labels and thumbnail, and at once
        // extracts a frame at whatever time is already typed, so a preview cover is ready without
        // pressing extract.
        if (requestCode == 102 && resultCode == RESULT_OK) {
            videoPath = MediaSelectActivity.obtainRs(data);
            loadVideoInfo();
            extractCoverFromInput();
        } else if (requestCode == 101 && resultCode == RESULT_OK) {
            // A picked image is decoded by Glide at videoWidth by videoHeight and becomes both
            // coverBitmap and the preview.
            String path = MediaSelectActivity.obtainRs(data);
            Glide.with(this)
                    .asBitmap()
                    .load(path)
                    .override(videoWidth, videoHeight)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            coverBitmap = bitmap;
                            previewImageView.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable errorDrawable) {

                        }
                    });
        }
    }

    /**
     * Fills the labels synchronously from MediaInfoUtil and FileHelper, then builds a thumbnail
     * through an observable. On a thumbnail error the cover view is hidden and text is appended to
     * the hint label rather than replacing what it held.
     */
    public final void loadVideoInfo() {
        // Read as a pair: index 0 is the width and index 1 is the height.
        int[] dims = MediaInfoUtil.getVideoSize(videoPath);
        videoWidth = dims[0];
        videoHeight = dims[1];
        resolutionText.setText(videoWidth + StringDecoder.decode("", "") + videoHeight);
        durationMs = MediaInfoUtil.getDuration(videoPath);
        // Shown in seconds; for example, a durationMs of 83500 is formatted from 83.5.
        durationText.setText(String.format(StringDecoder.decode("", ""), durationMs / 1000f));
        formatText.setText(FileHelper.getFormat(videoPath));
        final String size = FileHelper.formatSize(new File(videoPath).length());
        sizeText.setText(size);
        Observable.just(videoPath)
                .map(this::loadThumbnail)
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(new BaseObserver(null) {
                    @Override
                    public void onSuccess(Object o) {
                        showBitmap((Bitmap) o);
                    }

                    public void showBitmap(Bitmap bitmap) {
                        if (bitmap != null) {
                            coverImageView.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort(StringDecoder.decode("", ""));
                        hintText.append(StringDecoder.decode("", ""));
                        coverImageView.setVisibility(View.GONE);
                    }
                });
    }
}
