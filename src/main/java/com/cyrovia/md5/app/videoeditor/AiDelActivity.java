/*
 * Lets the user pick images or videos, mark a rectangle on the first one, and run ImageProcessor
 * over every picture or video frame with a mask of that rectangle. The results are written out and
 * handed to the gallery. Picking a file (request 102) loads a preview and opens
 * SelectCutRectActivity (request 131), whose result fills the four edit boxes and the shared
 * cropRect. handleAction first makes sure workDir holds the needed file, unzipping an asset
 * through prepareAndExport if it does not. It then checks the rectangle against videoWidth and
 * videoHeight and runs processMedia in an Observable. processMedia sends one reused Bundle to
 * ProcessProgress after each step.
 */
package com.cyrovia.md5.app.videoeditor;

import io.reactivex.disposables.Disposable;

import ai.onnxruntime.OrtException;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pellarex.baselib.base.BaseMvpActivity;
import app.App;
import com.cyrovia.md5.R;
import com.cyrovia.md5.WebviewActivity;
import com.cyrovia.md5.app.media.MyMediaActivity;
import app.media6.MediaSelectActivity;
import com.cyrovia.md5.app.videoeditor.fragment.DelogoFrag;
import com.cyrovia.md5.fragment.DownLzFrag;
import com.trello.rxlifecycle3.android.ActivityEvent;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.util.ImageSaver;
import app.util.FileHelper;
import com.pellarex.baselib.base.LoadingDialog;
import app.common.ToastUtils;

import app.ads.AdHelper;

import status.MergeStatusCodes;

import mvp.BasePresenter;

import app.net.BaseObserver;

import r5.StringDecoder;

import lifecycle.RxLifecycleUtils;

import cleanup.FileCleaner;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import l0.c_2;
import m0.d_2;

import media.FileUtils;
import media.MediaInfoUtil;
import media.MergeResultChecker;
import media.ProcessProgress;

import processing.ImageProcessor;

public class AiDelActivity extends BaseMvpActivity {
    public final String fragmentTag = StringDecoder.decode("", "");
    public final String downloadTag = StringDecoder.decode("", "");
    public final String tempNameTag = StringDecoder.decode("", "");
    public final String outputSuffix = StringDecoder.decode("", "");
    /**
     * Raw list of path strings from MediaSelectActivity.obtainList; it is replaced on each pick
     * and cleared when image mode is toggled.
     */
    public List selectedPaths;
    /**
     * Directory under the app files dir that handleAction checks and prepareAndExport unzips into;
     * ImageProcessor is built from it.
     */
    public File workDir;
    /**
     * Preview bitmap delivered by the image callback in loadFirstFrame; toggleTransform swaps it
     * for a transformed copy and recycles the old one.
     */
    public Bitmap sourceBitmap;
    public ImageView previewView;
    public EditText cropWidthEdit;
    public EditText cropHeightEdit;
    public EditText cropXEdit;
    public EditText cropYEdit;
    public Button selectButton;
    public Button runButton;
    public CheckBox transformCheckBox;
    public CheckBox multiCheckBox;
    public CheckBox imageModeCheckBox;
    /**
     * Rectangle in source pixels, set only in onActivityResult for request 131; both processing
     * loops build their mask from it, not from the edit boxes.
     */
    public final Rect cropRect;
    /**
     * Size read in openCropEditor from the first picked file; handleAction compares the
     * rectangle's right and bottom edges against these values.
     */
    public int videoWidth;
    public int videoHeight;
    /**
     * Path being previewed or processed; the processing loops overwrite it for each item, so after
     * a run it holds the last one.
     */
    public String currentPath;

    public AiDelActivity() {
        this.cropRect = new Rect();
    }

    /**
     * Runs on the executor threads in processVideo and takes ownership of bitmap: the finally
     * block always recycles it, even when saving throws, so callers must not touch it afterwards.
     * When the transform box is checked, only the transformed copy is saved, and that copy is
     * recycled after the save. Exceptions are logged and not rethrown, so one failed frame does
     * not stop the others.
     */
    private void saveBitmapToFile(Bitmap bitmap, File file) {
        try {
            if (transformCheckBox.isChecked()) {
                Bitmap bmpNot = ImageSaver.transform(bitmap);
                ImageSaver.save(file.getPath(), bmpNot);
                if (!bmpNot.isRecycled()) {
                    bmpNot.recycle();
                }
            } else {
                ImageSaver.save(file.getPath(), bitmap);
            }
        } catch (Exception e) {
            Log.e(StringDecoder.decode("", ""), StringDecoder.decode("", "") + file.getPath(), e);
        } finally {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    @Override
    public void cancelScreenOn() {
        // Clears the same window flag that keepScreenOn adds; finishProcessing calls it when a
        // processing run ends.
        getWindow().clearFlags(128);
    }

    @Override
    public void readIntentExtras(Intent intent) {
    }

    @Override
    public int getLayoutId() {
        return 2131492895;
    }

    /**
     * Runs in two stages. If workDir or the expected file in it is missing, it only starts the
     * unzip in prepareAndExport and returns, so the user has to tap again. Otherwise it validates
     * the four edit boxes and starts processing.
     */
    public void handleAction(View view) {
        File file = new File(workDir, StringDecoder.decode("", ""));
        if (!workDir.exists() || !file.exists()) {
            prepareAndExport();
            return;
        }

        String cropXValue = cropXEdit.getText().toString().trim();
        String cropYValue = cropYEdit.getText().toString().trim();
        String cropHeightValue = cropHeightEdit.getText().toString().trim();
        String cropWidthValue = cropWidthEdit.getText().toString().trim();

        // Empty fields stop the run with a toast; the text must otherwise be a plain integer for
        // Integer.valueOf.
        if (TextUtils.isEmpty(cropXValue) || TextUtils.isEmpty(cropYValue)) {
            ToastUtils.showShort(StringDecoder.decode("", ""));
            return;
        }
        if (TextUtils.isEmpty(cropHeightValue) || TextUtils.isEmpty(cropWidthValue)) {
            ToastUtils.showShort(StringDecoder.decode("", ""));
            return;
        }

        int startX = Integer.valueOf(cropXValue);
        int startY = Integer.valueOf(cropYValue);
        int cropRegionWidth = Integer.valueOf(cropWidthValue);
        int cropRegionHeight = Integer.valueOf(cropHeightValue);
        // Example: x 100 with width 200 gives rightX 300, which passes for a 1280-wide video; x
        // 1200 with width 200 gives 1400 and shows the first toast instead.
        int rightX = startX + cropRegionWidth;
        int bottomY = startY + cropRegionHeight;

        if (rightX > videoWidth) {
            ToastUtils.showShort(StringDecoder.decode("", ""));
        } else if (bottomY > videoHeight) {
            ToastUtils.showShort(StringDecoder.decode("", ""));
        } else {
            // The screen flag is added before subscribing and removed in doFinally through
            // finishProcessing, so a failed or disposed run also clears it.
            keepScreenOn();
            Observable.create(AiDelActivity.this::processMedia).compose(RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY)).doOnSubscribe(disposable -> {
                showProcessLoading((Disposable) disposable);
            }).doFinally(() -> {
                finishProcessing();
            }).subscribe(new BaseObserver(null) {
                @Override
                public void onSuccess(Object obj) {
                    // Each emission is the same Bundle instance that processMedia keeps updating;
                    // ProcessProgress.update reads whatever keys it holds at that moment.
                    onResult((Bundle) obj);
                }

                public void onResult(Bundle bundle) {
                    ProcessProgress.update(bundle);
                }
            });
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        // The image-mode box, not multiCheckBox, drives onMultiCheckChanged; multiCheckBox has no
        // listener and is only read in pickMedia.
        transformCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> toggleTransform(buttonView, isChecked));
        imageModeCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onMultiCheckChanged(buttonView, isChecked));
        selectButton.setOnClickListener(AiDelActivity.this::pickMedia);
        findViewById(R.id.saveButton).setOnClickListener(this::onSaveClicked);
        runButton.setOnClickListener(AiDelActivity.this::handleAction);
        findViewById(R.id.gotoDelogo).setOnClickListener(AiDelActivity.this::openDelogoEditor);
    }

    @Override
    public void initView() {
        initTitle(getString(2131820603));
        // Fixed location under the app files directory; it is created lazily in prepareAndExport,
        // not here.
        workDir = new File(getFilesDir(), StringDecoder.decode("", ""));
        previewView = (ImageView) findViewById(R.id.previewView);
        transformCheckBox = (CheckBox) findViewById(R.id.transCheckBox);
        multiCheckBox = (CheckBox) findViewById(R.id.multiCheckBox);
        imageModeCheckBox = (CheckBox) findViewById(R.id.imgCheckBox);
        cropXEdit = (EditText) findViewById(R.id.cropXEdit);
        cropYEdit = (EditText) findViewById(R.id.cropYEdit);
        cropHeightEdit = (EditText) findViewById(R.id.cropHeightEdit);
        cropWidthEdit = (EditText) findViewById(R.id.cropWidthEdit);
        runButton = (Button) findViewById(R.id.runButton);
        selectButton = (Button) findViewById(R.id.selectButton);
        AdHelper BannerAd = new AdHelper(this);
        ViewGroup adContainer = (ViewGroup) findViewById(R.id.banner_container);
        BannerAd.showBannerAd(adContainer);
    }

    /**
     * Ignores isChecked: every change, on or off, applies ImageSaver.transform once more to the
     * current preview and replaces sourceBitmap with the result.
     */
    private void toggleTransform(CompoundButton buttonView, boolean isChecked) {
        // Nothing to transform before a media file has been loaded
        if (sourceBitmap == null) {
            return;
        }
        Bitmap bitmap = ImageSaver.transform(sourceBitmap);
        previewView.setImageBitmap(bitmap);
        if (!sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }
        sourceBitmap = bitmap;
    }

    /**
     * Switching image mode drops the earlier selection, so images and videos are never mixed in
     * selectedPaths, and relabels the select button.
     */
    private void onMultiCheckChanged(CompoundButton buttonView, boolean isChecked) {
        if (selectedPaths != null) {
            selectedPaths.clear();
        }
        if (isChecked) {
            selectButton.setText(StringDecoder.decode("", ""));
        } else {
            selectButton.setText(StringDecoder.decode("", ""));
        }
    }

    private void pickMedia(View view) {
        // All four branches use request code 102, which onActivityResult handles. The multi box
        // only changes the last argument, 999 versus 1; image mode picks between the image and
        // video pickers.
        if (imageModeCheckBox.isChecked()) {
            if (multiCheckBox.isChecked()) {
                MediaSelectActivity.selectMultiImg(this, 102, 999);
                ToastUtils.showShort(StringDecoder.decode("", ""));
            } else {
                MediaSelectActivity.selectMultiImg(this, 102, 1);
                ToastUtils.showShort(StringDecoder.decode("", ""));
            }
        } else if (multiCheckBox.isChecked()) {
            MediaSelectActivity.selectMultiVideo(this, 102, 999);
            ToastUtils.showShort(StringDecoder.decode("", ""));
        } else {
            MediaSelectActivity.selectMultiVideo(this, 102, 1);
            ToastUtils.showShort(StringDecoder.decode("", ""));
        }
    }


    private void onSaveClicked(View view) {
        saveAndOpenMedia();
    }

    private void openDelogoEditor(View view) {
        // Opens the frame editor host with DelogoFrag's class name and a title string as extras.
        Intent intent = new Intent(this, VideoEditorFrameActivity.class);
        intent.putExtra(StringDecoder.decode("", ""), DelogoFrag.class.getName());
        intent.putExtra(StringDecoder.decode("", ""), getString(2131820690));
        startActivity(intent);
    }

    public final void prepareAndExport() {
        // workDir must exist before writeVideoFile unzips into it.
        if (!workDir.exists()) {
            workDir.mkdirs();
        }
        Observable.create(AiDelActivity.this::writeVideoFile).compose(RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY)).doOnSubscribe(disposable -> {
            showSaveLoading((Disposable) disposable);
        }).doFinally(LoadingDialog::dismissLoading).subscribe(new BaseObserver(this, false) {
            @Override
            public void onSuccess(Object obj) {
                onResult((String) obj);
            }

            public void onResult(String message) {
                LoadingDialog.dismissLoading();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                ToastUtils.showLong(StringDecoder.decode("", ""));
            }

            // If the asset cannot be obtained, the download fragment is offered instead, pointed
            // at workDir's path.
            @Override
            public void onError(Throwable e) {
                LoadingDialog.dismissLoading();
                showDownloadFrag();
            }
        });
    }

    public final void showDownloadFrag() {
        // downloadTag and workDir's path are passed to the fragment, so the download targets the
        // same directory that handleAction checks.
        DownLzFrag.newInstance(downloadTag, workDir.getPath()).show(getSupportFragmentManager(), StringDecoder.decode("", ""));
    }

    private void writeVideoFile(ObservableEmitter emitter) {
        String assetName = StringDecoder.decode("", "");
        String targetPath = getCacheDir().getPath();
        String outputName = StringDecoder.decode("", "");
        // FileHelper.obtainFile places the named asset in the cache directory; a null or empty
        // result turns into onError and therefore into showDownloadFrag.
        File outputFile = FileHelper.obtainFile(assetName, targetPath, outputName);
        if (outputFile == null || outputFile.length() <= 0) {
            emitter.onError(new Exception(StringDecoder.decode("", "")));
        } else {
            // The archive is unpacked into workDir and then deleted, so only the extracted
            // contents stay on disk.
            FileHelper.unzip(outputFile.getAbsolutePath(), workDir.getAbsolutePath());
            outputFile.delete();
            emitter.onNext(StringDecoder.decode("", ""));
            emitter.onComplete();
        }
    }

    private void showSaveLoading(Disposable disposable) {
        String message = StringDecoder.decode("", "");
        LoadingDialog.show(this, message);
    }

    public final void saveAndOpenMedia() {
        // The observer compares the single emitted string with one fixed value; only a match shows
        // the success toast and opens MyMediaActivity.
        Observable.create(AiDelActivity.this::checkOrDownloadFile).compose(RxLifecycleUtils.bindToLifecycle(this)).subscribe(new BaseObserver(this, true) {
            @Override
            public void onSuccess(Object obj) {
                onResult((String) obj);
            }

            public void onResult(String namePath) {
                if (StringDecoder.decode("", "").equalsIgnoreCase(namePath)) {
                    String successMessage = StringDecoder.decode("", "");
                    ToastUtils.showShort(successMessage);
                    startActivity(MyMediaActivity.class);
                } else {
                    String errorMessage = StringDecoder.decode("", "");
                    ToastUtils.showShort(errorMessage);
                }
            }
        });
    }

    private void showProcessLoading(Disposable disposable) {
        String message = StringDecoder.decode("", "");
        LoadingDialog.show(this, message);
    }

    private void finishProcessing() {
        LoadingDialog.dismissLoading();
        cancelScreenOn();
    }

    /**
     * Emits exactly one string and then completes. If the output file already has content, it is
     * just announced to the gallery. Otherwise the file named by outputSuffix is obtained into
     * that same path, and the emitted value depends on whether the result exists and is non-empty.
     * Both branches wait one second after notifying the gallery, which blocks the subscribing
     * thread.
     */
    private void checkOrDownloadFile(ObservableEmitter emitter) throws InterruptedException {
        String btPath = StringDecoder.decode("", "");
        String savePath = FileUtils.createOutputPath(btPath);
        File saveFile = new File(savePath);
        if (saveFile.length() > 0) {
            FileUtils.notifyGallery(saveFile, false);
            Thread.sleep(1000L);
            emitter.onNext(StringDecoder.decode("", ""));
        } else {
            File tempFile = FileHelper.obtainFile(outputSuffix, saveFile.getParent(), saveFile.getName());
            FileUtils.notifyGallery(tempFile, false);
            Thread.sleep(1000L);
            if (tempFile != null && tempFile.exists() && tempFile.length() > 0) {
                emitter.onNext(StringDecoder.decode("", ""));
            } else {
                emitter.onNext(StringDecoder.decode("", ""));
            }
        }
        emitter.onComplete();
    }

    private void processMedia(ObservableEmitter emitter) throws OrtException, IOException, InterruptedException {
        // handleAction only reaches this point once a file exists in workDir, which the processor
        // is constructed from.
        ImageProcessor imageProcessor = new ImageProcessor(workDir);
        Bundle bundle = new Bundle();
        if (imageModeCheckBox.isChecked()) {
            processImages(emitter, bundle, imageProcessor);
        } else {
            processVideo(emitter, bundle, imageProcessor);
        }
        // The final emission carries the success status after every item has been handled;
        // exceptions from either branch end the stream through onError instead.
        bundle.putInt(StringDecoder.decode("", ""), MergeStatusCodes.SUCCESS);
        emitter.onNext(bundle);
        emitter.onComplete();
    }

    public final void processImages(ObservableEmitter emitter, Bundle bundle, ImageProcessor imageProcessor) throws OrtException {
        new DecimalFormat(StringDecoder.decode("", ""));
        Bitmap croppedBitmap = null;

        // The mask is built once, from the first image that decodes, and reused for all later
        // images, so every image is treated as if it had that first image's size.
        for (int i = 0; i < selectedPaths.size(); i++) {
            currentPath = (String) selectedPaths.get(i);
            bundle.putInt(ProcessProgress.INDEX, i);
            bundle.putInt(ProcessProgress.TOTAL, selectedPaths.size());
            bundle.putString(StringDecoder.decode("", ""), currentPath);

            File sourceFile = new File(currentPath);
            Bitmap sourceBitmap = BitmapFactory.decodeFile(sourceFile.getPath());
            if (sourceBitmap != null) {
                if (croppedBitmap == null) {
                    croppedBitmap = cropBitmap(sourceBitmap, cropRect);
                }
                // Results go to a fixed folder in the external cache, keeping each source file
                // name, so images with the same name overwrite one another.
                File outputDir = new File(App.context.getExternalCacheDir(), StringDecoder.decode("", ""));
                Bitmap[] results = imageProcessor.process(sourceBitmap, croppedBitmap);
                if (results != null && results[0] != null) {
                    // Only the first result bitmap is kept; the second is recycled at once if
                    // present.
                    if (results[1] != null && !results[1].isRecycled()) {
                        results[1].recycle();
                    }
                    Bitmap resultBitmap = results[0];
                    File outputFile = new File(outputDir, sourceFile.getName());

                    try {
                        if (transformCheckBox.isChecked()) {
                            Bitmap transformedBitmap = ImageSaver.transform(resultBitmap);
                            ImageSaver.save(outputFile.getPath(), transformedBitmap);
                            if (!transformedBitmap.isRecycled()) {
                                transformedBitmap.recycle();
                            }
                        } else {
                            ImageSaver.save(outputFile.getPath(), resultBitmap);
                        }
                        // The gallery is told about the file only if the save produced a non-empty
                        // file.
                        if (outputFile.exists() && outputFile.length() > 0) {
                            FileUtils.notifyGallery(outputFile, true);
                        }
                    } catch (Exception e) {
                        Log.e(StringDecoder.decode("", ""), StringDecoder.decode("", "") + outputFile.getPath(), e);
                    } finally {
                        if (!resultBitmap.isRecycled()) {
                            resultBitmap.recycle();
                        }
                    }
                }
                // For images the status text is just the 1-based count, e.g. "3" after the third
                // of five.
                emitProgress(emitter, bundle, "" + (i + 1));
                if (!sourceBitmap.isRecycled()) {
                    sourceBitmap.recycle();
                }
            }
        }
    }

    public final void processVideo(ObservableEmitter emitter, Bundle bundle, ImageProcessor imageProcessor) throws OrtException, InterruptedException {
        for (int i = 0; i < selectedPaths.size(); i++) {
            currentPath = (String) selectedPaths.get(i);
            bundle.putInt(ProcessProgress.INDEX, i);
            bundle.putInt(ProcessProgress.TOTAL, selectedPaths.size());
            bundle.putString(StringDecoder.decode("", ""), currentPath);

            File cacheDir = App.context.getExternalCacheDir();
            // Per-video scratch folders are named from the path's hash: raw frames go in inputDir
            // and processed frames in outputDir. Both are wiped before use and cleaned in the
            // finally block, even on failure.
            File inputDir = new File(cacheDir, "" + Math.abs(currentPath.hashCode()));
            File outputDir = new File(cacheDir, Math.abs(currentPath.hashCode()) + StringDecoder.decode("", ""));
            File[] frameFiles = null;
            try {
                String status;
                Uri resultUri;
                Bitmap croppedBitmap = null;

                if (inputDir.exists()) {
                    FileUtils.deleteDir(inputDir);
                }
                inputDir.mkdirs();

                if (outputDir.exists()) {
                    FileUtils.deleteDir(outputDir);
                }
                outputDir.mkdirs();

                String videoPath = currentPath;
                // The extraction and encoding rate is capped at 30, e.g. a 60 fps source is
                // handled at 30 fps while a 24 fps source stays at 24.
                int frameRate = MediaInfoUtil.getFrameRate(videoPath);
                int targetFrameRate = 30;
                if (frameRate > targetFrameRate) {
                    frameRate = targetFrameRate;
                }

                // Step 1: Extract frames
                status = StringDecoder.decode("", "");

                emitProgress(emitter, bundle, status);
                File frameDir = inputDir;
                String outputPattern = frameDir.getPath();
                // MergeResultChecker.check wraps the extraction command; if no frames land in
                // inputDir, the steps below are skipped and the finally block still runs.
                MergeResultChecker.check(MediaInfoUtil.extractFramesCmd(videoPath, outputPattern, frameRate));
                emitProgress(emitter, bundle, StringDecoder.decode("", ""));
                frameFiles = frameDir.listFiles();
                if (frameFiles != null && frameFiles.length > 0) {
                    String progressFormat = StringDecoder.decode("", "");
                    NumberFormat progressFormatter = new DecimalFormat(progressFormat);

                    // Step 2: Process frames
                    int baseProgress = 5;
                    int processRange = 85;
                    // Saving runs on at most four threads, fewer on devices with fewer cores.
                    // Decoding and processing stay on the loop's own thread, so saves overlap with
                    // processing of the next frame.
                    int processThreads = Math.min(Runtime.getRuntime().availableProcessors(), 4);
                    ExecutorService executor = Executors.newFixedThreadPool(processThreads);

                    for (int j = 0; j < frameFiles.length; j++) {
                        File frameFile = frameFiles[j];
                        Bitmap frameBitmap = BitmapFactory.decodeFile(frameFile.getPath());
                        if (frameBitmap != null) {
                            // As with images, the mask comes from the first decodable frame and is
                            // shared by all frames of this video only; croppedBitmap is reset for
                            // each video.
                            if (croppedBitmap == null) {
                                croppedBitmap = cropBitmap(frameBitmap, cropRect);
                            }
                            Bitmap[] results = imageProcessor.process(frameBitmap, croppedBitmap);
                            if (results != null && results[0] != null) {
                                if (results[1] != null && !results[1].isRecycled()) {
                                    results[1].recycle();
                                }
                                Bitmap resultBitmap = results[0];
                                File outputFile = new File(outputDir, frameFile.getName());

                                // resultBitmap is handed to the pool, and saveBitmapToFile
                                // recycles it after writing, so this loop must not use it again.
                                executor.execute(() -> {
                                    saveBitmapToFile(resultBitmap, outputFile);
                                });
                            }
                            if (!frameBitmap.isRecycled()) {
                                frameBitmap.recycle();
                            }
                            // Progress maps frames onto 5 to 90. Example: with 170 frames, the
                            // first frame gives 5 + 85/170 = 5.5 and the last gives 5 + 85 = 90,
                            // before the format is applied.
                            String progressText = progressFormatter.format(baseProgress + (j + 1) * processRange / (double) frameFiles.length);
                            emitProgress(emitter, bundle, progressText);
                        }
                    }
                    // Waiting for every queued save is needed before the mask is recycled and
                    // before encoding reads outputDir; otherwise the video could be built from
                    // missing or half-written frames.
                    executor.shutdown();
                    executor.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
                    if (croppedBitmap != null && !croppedBitmap.isRecycled()) {
                        croppedBitmap.recycle();
                    }

                    // Step 3: Encode the processed frames into a video
                    emitProgress(emitter, bundle, StringDecoder.decode("", ""));
                    String processedPath = FileUtils.createTempPath();
                    File processedDir = outputDir;
                    String videoDir = processedDir.getPath();
                    // The encoded result goes to a temp path. If the source has audio, that file
                    // is merged with the original's audio into a new output path and then deleted,
                    // and processCode is replaced by the merge result.
                    int processCode = MergeResultChecker.execute(MediaInfoUtil.encodeFramesCmd(videoDir, processedPath, frameRate));
                    emitProgress(emitter, bundle, StringDecoder.decode("", ""));

                    if (MediaInfoUtil.hasAudio(videoPath)) {
                        String outputVideoPath = FileUtils.createOutputPath(null);
                        File processedFile = new File(processedPath);
                        processCode = MergeResultChecker.check(MediaInfoUtil.merge(processedPath, videoPath, outputVideoPath));
                        processedFile.delete();
                        processedPath = outputVideoPath;
                    }

                    // Step 4: Save video
                    emitProgress(emitter, bundle, StringDecoder.decode("", ""));
                    // Only a successful encode, or merge when audio exists, is saved. The bundle
                    // then gets the gallery Uri if one was returned, or the local path otherwise.
                    if (processCode == MergeStatusCodes.SUCCESS) {
                        resultUri = FileUtils.saveToGallery(processedPath, true);
                        if (resultUri != null) {
                            bundle.putString(StringDecoder.decode("", ""), resultUri.toString());
                        } else {
                            bundle.putString(StringDecoder.decode("", ""), processedPath);
                        }

                    }
                }
            } finally {
                FileCleaner.clean(inputDir);
                FileCleaner.clean(outputDir);
            }
        }
    }

    // Puts the status text into the bundle and emits the bundle.
    public static void emitProgress(ObservableEmitter emitter, Bundle bundle, String status) {
        // Because the same Bundle is reused, each emission still carries the index, total, path
        // and earlier keys set for the current item.
        bundle.putString(StringDecoder.decode("", ""), status);
        emitter.onNext(bundle);
    }

    public void loadFirstFrame(int requestCode) {
        // The callback's c method forwards to onBitmapReady, which stores the bitmap as
        // sourceBitmap and shows it in the preview.
        Glide.v(this).e().n1(currentPath).d1(new c_2() {
            public void onBitmapReady(Bitmap resource, d_2 transition) {
                sourceBitmap = resource;
                previewView.setImageBitmap(resource);
            }

            @Override
            public void c(Object resource, d_2 transition) {
                onBitmapReady((Bitmap) resource, transition);
            }

            @Override
            public void i(Drawable placeholder) {
            }
        });
        // The crop editor opens right away, without waiting for the bitmap callback.
        openCropEditor(requestCode, this.currentPath);
    }

    public void openCropEditor(int requestCode, String videoPath) {
        Intent intent = new Intent(this, SelectCutRectActivity.class);
        intent.putExtra(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        intent.putExtra(StringDecoder.decode("", ""), videoPath);
        // The size is stored in fields here because handleAction later checks the chosen rectangle
        // against it; the intent also carries height and width as extras.
        int[] videoSize = MediaInfoUtil.getVideoSize(videoPath);
        videoWidth = videoSize[0];
        videoHeight = videoSize[1];
        intent.putExtra(StringDecoder.decode("", ""), videoHeight);
        intent.putExtra(StringDecoder.decode("", ""), videoWidth);
        // The picked rectangle comes back under request code 131 in onActivityResult.
        startActivityForResult(intent, 131);

        float totalSeconds = MediaInfoUtil.getDuration(videoPath) / 1000.0f;
        if (totalSeconds > 0.0f) {
            BigDecimal decimalValue = new BigDecimal(totalSeconds);
            BigDecimal roundedValue = decimalValue.setScale(1, BigDecimal.ROUND_DOWN);
            cropYEdit.setText(roundedValue + "");
        }
    }

    // Builds a mask bitmap that is only filled inside rect.
    public final Bitmap cropBitmap(final Bitmap origin, final Rect rect) {
        final Bitmap output = Bitmap.createBitmap(origin
                        .getWidth(), origin.getHeight(),
                Bitmap.Config.ARGB_8888
        );
        final Bitmap clipBitmap = Bitmap.createBitmap(origin
                        .getWidth(), origin.getHeight(),
                Bitmap.Config.ARGB_8888
        );
        final Canvas canvas = new Canvas(output);
        // The black fill goes on output; the canvas is then moved to clipBitmap, where the default
        // paint fills rect.
        canvas.drawColor(Color.BLACK);
        canvas.setBitmap(clipBitmap);
        final Paint paint = new Paint();
        canvas.drawRect(rect, paint);
        paint.setAntiAlias(true);
        // With SRC_IN, output's black pixels survive only where clipBitmap already has alpha.
        // Example: rect (10,20,110,70) leaves columns 10 to 109 and rows 20 to 69 opaque, and the
        // rest transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(output, 0, 0, paint);
        // A mutable ARGB_8888 copy is returned, not clipBitmap itself.
        return clipBitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    @Override
    public void keepScreenOn() {
        this.getWindow().addFlags(128);
    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter is created; the activity does all its work itself.
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first picked path is previewed and sent to the crop editor; the rectangle
        // chosen on it is later applied to every selected item.
        if (requestCode == 102 && resultCode == RESULT_OK) {
            selectedPaths = MediaSelectActivity.obtainList(data);
            if (selectedPaths != null && !selectedPaths.isEmpty()) {
                currentPath = (String) selectedPaths.get(0);
                loadFirstFrame(requestCode);
            }
        } else if (requestCode == 131 && resultCode == RESULT_OK && data != null) {
            // The run button is enabled only after a rectangle has been picked.
            findViewById(R.id.runButton).setEnabled(true);
            int cropLeft = data.getIntExtra(StringDecoder.decode("", ""), 0);
            cropXEdit.setText(cropLeft + "");
            int cropTop = data.getIntExtra(StringDecoder.decode("", ""), 0);
            cropYEdit.setText(cropTop + "");
            int cropWidth = data.getIntExtra(StringDecoder.decode("", ""), 0);
            cropWidthEdit.setText(cropWidth + "");
            int cropHeight = data.getIntExtra(StringDecoder.decode("", ""), 0);
            cropHeightEdit.setText(cropHeight + "");
            // Rect takes right and bottom edges, so width and height are added to the origin.
            // Example: left 10, top 20, width 100 and height 50 give (10,20,110,70).
            cropRect.set(cropLeft, cropTop, cropLeft + cropWidth, cropTop + cropHeight);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(2131558417, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the help item is handled here; every item, help included, still goes to the base
        // class.
        if (menuItem.getItemId() == R.id.action_help) {
            Intent it = new Intent(this, WebviewActivity.class);
            it.putExtra(StringDecoder.decode("", ""), this.getString(2131820706));
            it.putExtra(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            this.startActivity(it);
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
