/*
 * Turns a user-picked list of images into a single video. A picker result fills imagePaths,
 * prefills the width and height from the first image rounded down to even numbers, and shows
 * thumbnails. On start, handleAction checks the duration, the size and the time per image, then
 * runs encodeImages on an Rx Observable tied to DESTROY. encodeImages copies or rescales each
 * image into a numbered file in a cache directory, runs one of two video commands depending on
 * stretchCheck, and deletes that directory in finally. The BaseObserver receives the result Bundle
 * and opens MyMediaActivity when an output string is present. isCustomOutput and onOutputReady are
 * hooks that let a subclass redirect the output.
 */
package com.cyrovia.md5.app.videoeditor;

import io.reactivex.disposables.Disposable;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pellarex.baselib.base.FJ;
import app.App;
import com.cyrovia.md5.R;
import com.cyrovia.md5.adapter.GridImgAdapter;
import com.cyrovia.md5.app.FrameActivity;
import com.cyrovia.md5.app.media.MyMediaActivity;
import app.media6.MediaSelectActivity;
import com.cyrovia.md5.fragment.SelectXfadeFrag;
import com.cyrovia.md5.util.SpacesItemDecoration;
import com.cyrovia.md5.util.Utils;
import com.trello.rxlifecycle3.android.ActivityEvent;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.common.DensityUtil;
import app.util.FileHelper;
import com.pellarex.baselib.base.LoadingDialog;
import app.common.ToastUtils;

import app.net.BaseObserver;

import r5.StringDecoder;

import lifecycle.RxLifecycleUtils;

import app.common.PrefsHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import media.FileUtils;
import media.MediaInfoUtil;
import media.MergeResultChecker;
import app.ffmpeg.ExportProgressHelper;

public class NImg2VideoActivity extends FJ {

    public static final String TAG = StringDecoder.decode("", "");
    public TextView countText;
    public EditText durationEdit;
    public RecyclerView thumbList;
    /**
     * List order decides frame order, because each image's index becomes its numbered file name in
     * encodeImages.
     */
    public List<String> imagePaths = new ArrayList<>();
    /**
     * 输出视频的分辨率
     */
    public int outWidth = 720;
    /**
     * These defaults are replaced by the typed width and height in handleAction before encoding
     * starts. encodeImages then reads them as the target size.
     */
    public int outHeight = 1280;
    /**
     * Reassigned on every run by encodeImages, either to a custom path or to a new video path.
     */
    public String outputPath = "";
    public EditText widthEdit;
    public EditText heightEdit;

    /**
     * Values are parsed with parseFloat and parseInt without a guard, so non-numeric text throws
     * before any check. A width or height below 10 moves focus to the width field and stops.
     */
    public void handleAction() {
        if (imagePaths == null || imagePaths.isEmpty()) {
            ToastUtils.show(App.context, StringDecoder.decode("", ""));
            return;
        }
        float duration = Float.parseFloat(durationEdit.getText().toString().trim());
        if (duration <= 0) {
            ToastUtils.showShort(StringDecoder.decode("", ""));
            return;
        }

        int width = Integer.parseInt(widthEdit.getText().toString());
        int height = Integer.parseInt(heightEdit.getText().toString());
        if (width < 10 || height < 10) {
            ToastUtils.showShort(StringDecoder.decode("", ""));
            widthEdit.requestFocus();
            return;
        }
        outWidth = width;
        outHeight = height;
        // Minimum time each image must stay on screen, taken from the setting stored under
        // SelectXfadeFrag's key, with a default of 0.3 s.
        float frameDuration = (Float) PrefsHelper.get(SelectXfadeFrag.KEY_DURATION, 0.3f);// 每帧的最短时长

        // Applies only when stretchCheck is checked. With 10 images over 2 s each image gets 0.2
        // s, which is below 0.3, so a toast is shown and nothing is encoded.
        boolean isWarn = stretchCheck.isChecked() && (duration / imagePaths.size()) < frameDuration;
        if (isWarn) {
            ToastUtils.showLong(StringDecoder.decode("", ""));
            return;
        }

        // doFinally dismisses the loading dialog whether the stream completes, fails or is
        // disposed.
        Observable.create(e -> encodeImages(duration, e))
                .compose(RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY))
                .doOnSubscribe(d -> showLoading(d))
                .doFinally(() -> hideLoading())
                .subscribe(new BaseObserver(null) {
                    @Override
                    public void onResult(Object o) {
                        showResult((Bundle) o);
                    }

                    // With a bundle that carries a result string, the result screen opens. Without
                    // that string the loading dialog's message is updated. A null bundle only
                    // shows a toast.
                    public void showResult(Bundle bundle) {
                        if (bundle != null) {
                            String result = bundle.getString(StringDecoder.decode("", ""));
                            if (result != null) {
                                NImg2VideoActivity.this.openResult(bundle);
                            } else {
                                LoadingDialog dialog = LoadingDialog.getDialog();
                                if (dialog != null) {
                                    dialog.setMessage(StringDecoder.decode("", ""));
                                }
                            }

                        } else {
                            ToastUtils.show(NImg2VideoActivity.this.getApplicationContext(), StringDecoder.decode("", ""));
                        }
                    }
                });
    }

    /**
     * Builds the numbered frame files, starts progress reporting, chooses the output path and runs
     * the video command. It fills the bundle with the return code, the first image path and the
     * output path, and then emits it once.
     */
    private void encodeImages(float duration, ObservableEmitter e) {
        File outDir = new File(getExternalCacheDir(), StringDecoder.decode("", ""));
        if (!outDir.exists()) {
            outDir.mkdirs();
        }
        Bundle bundle = new Bundle();
        NumberFormat format = new DecimalFormat(StringDecoder.decode("", ""));
        try {
            List imgs = new ArrayList();
            for (int i = 0; i < imagePaths.size(); i++) {
                String oldFile = imagePaths.get(i);
                // Numbering starts at 1 and passes through the DecimalFormat, so the first image
                // gets the formatted value of 1.
                String fileName = format.format(i + 1) + StringDecoder.decode("", "");
                File newFile = new File(outDir, fileName);

                int[] wh = Utils.getImgSize(oldFile);
                // An image already at the target size is copied as is. Any other image goes
                // through a command built from the source, the target size given twice, and the
                // new file.
                if (wh[0] == outWidth && wh[1] == outHeight) {
                    FileHelper.copyFile(new File(oldFile), newFile);
                } else {
                    String cmd = String.format(Locale.getDefault(), StringDecoder.decode("", ""), oldFile, outWidth, outHeight, outWidth, outHeight, newFile);
                    MergeResultChecker.execute(cmd);
                }
                imgs.add(newFile.getPath());
            }
            // Duration is cast to long for progress reporting, so 2.9 s is passed as 2.
            ExportProgressHelper.runWithProgress(e, bundle, (long) duration);
            if (isCustomOutput()) {
                outputPath = FileUtils.createOutputPath(null);
            } else {
                outputPath = FileUtils.newVideoPath();
            }
            int result;

            if (stretchCheck.isChecked()) {
                // Stretch mode hands the explicit file list and the total duration to the command
                // builder.
                result = MergeResultChecker.execute(MediaInfoUtil.imagesToVideoCmd(imgs, outputPath, duration));
            } else {
                String path = outDir.getPath();
                // Int divided by float gives a float rate: 10 images over 5 s gives 2.0 images per
                // second. The last argument is 720 * 960 * 20 = 13,824,000.
                float rate = imagePaths.size() / duration;
                result = MergeResultChecker.execute(MediaInfoUtil.imageSequenceToVideoCmd(path, outputPath, rate, 720 * 960 * 20));
            }

            bundle.putInt(StringDecoder.decode("", ""), result);
            bundle.putString(StringDecoder.decode("", ""), imagePaths.get(0));
            bundle.putString(StringDecoder.decode("", ""), outputPath);

            if (isCustomOutput()) {// 调用自定义输出
                // The hook runs on the encoding thread, before the bundle is emitted.
                onOutputReady(outputPath, bundle);
            }
            e.onNext(bundle);
            e.onComplete();

        } finally {
            // Runs even when a command throws, so the numbered copies never outlive one call.
            FileUtils.deleteDir(outDir);
        }
    }


    public View clickedView;
    public CheckBox stretchCheck;

    private void showLoading(Disposable d) {
        LoadingDialog.show(this, StringDecoder.decode("", ""));
    }

    public static void hideLoading() {
        LoadingDialog.dismissLoading();
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_img2video;
    }

    @Override
    public void readIntentExtras(Intent getIntent) {

    }


    @Override
    public void initView() {
        countText = findViewById(R.id.count);
        durationEdit = findViewById(R.id.durationEdit);
        widthEdit = findViewById(R.id.width);
        heightEdit = findViewById(R.id.height);
        thumbList = findViewById(R.id.thumbList);
        stretchCheck = findViewById(R.id.stretchCheck);

    }

    @Override
    public void initData() {

        // Performs a click on the select button 150 ms after initData, which opens the multi-image
        // picker.
        new Handler().postDelayed(() -> autoPickImages(), 150);
    }

    private void autoPickImages() {
        findViewById(R.id.select).performClick();
        ToastUtils.showLong(StringDecoder.decode("", ""));

    }


    @Override
    public void initListener() {
        findViewById(R.id.start).setOnClickListener(v -> onConvertClick(v));
        stretchCheck.setOnCheckedChangeListener((e, c) -> onFrameToggled(e, c));

        findViewById(R.id.select).setOnClickListener(v -> onPickImagesClick(v));
    }

    private void onConvertClick(View v) {
        clickedView = v;
        handleAction();
    }

    private void onFrameToggled(CompoundButton e, boolean c) {
        // Only checking the box opens FrameActivity with request code 234; unchecking does
        // nothing. onActivityResult acts only on code 123.
        if (c) {
            Intent intent = new Intent(this, FrameActivity.class);
            intent.putExtra(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            intent.putExtra(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            startActivityForResult(intent, 234);
        }
    }

    private void onPickImagesClick(View e) {
        MediaSelectActivity.selectMultiImg(this, 123, 99);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new selection replaces the old one, and the duration is prefilled at 2 s per image, so
        // 5 images gives "10". Any non-OK result for request 123 closes the activity.
        if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            List<String> selectImages = MediaSelectActivity.obtainList(data);
            imagePaths.clear();
            imagePaths.addAll(selectImages);
            durationEdit.setText(imagePaths.size() * 2 + "");
            countText.setText(imagePaths.size() + StringDecoder.decode("", ""));
            loadImageInfo();
        } else if (requestCode == 123) {
            finish();
        }

    }

    public final void loadImageInfo() {
        if (imagePaths == null || imagePaths.isEmpty()) {
            ToastUtils.showShort(StringDecoder.decode("", ""));
            return;
        }
        //默认宽高
        final int[] sizeWH = Utils.getImgSize(imagePaths.get(0));
        // 这里偶数对齐
        if (sizeWH[0] % 2 == 1) {
            // Odd sizes are reduced by one: 1081 becomes 1080, and an even 1080 is left as it is.
            sizeWH[0] = sizeWH[0] - 1;
        }
        if (sizeWH[1] % 2 == 1) {
            sizeWH[1] = sizeWH[1] - 1;
        }
        widthEdit.setText(String.valueOf(sizeWH[0]));
        heightEdit.setText(String.valueOf(sizeWH[1]));

        thumbList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        int space = DensityUtil.dp2px(this, 3);
        // Each call adds another decoration to the same RecyclerView.
        thumbList.addItemDecoration(new SpacesItemDecoration(space));

        GridImgAdapter adapter = new GridImgAdapter(R.layout.item_img_unit, imagePaths);
        thumbList.setAdapter(adapter);
        thumbList.setVisibility(View.VISIBLE);
        findViewById(R.id.main_block).setVisibility(View.VISIBLE);
        findViewById(R.id.start).setEnabled(true);
    }

    /**
     * Returns false here, so encodeImages uses a new video path and never calls onOutputReady. A
     * subclass can override both to take the output itself.
     */
    public boolean isCustomOutput() {
        return false;
    }

    public void onOutputReady(String outputPath, Bundle b) {
    }

    /**
     * The bundle is not read. The start comes from the view stored by the last click on the
     * convert button.
     */
    public void openResult(Bundle b) {
        Intent intent = new Intent(this, MyMediaActivity.class);
        ToastUtils.startActivity(this, clickedView, intent);
    }
}
