/*
 * Lets the user pick one or more videos, set a quality percentage, a bitrate and a scale
 * percentage with three seek bars, and re-encode each picked file through CommandRunner using a
 * command built by MediaInfoUtil. onActivityResult fills selectedPaths, sourcePath and videoSize
 * from the first picked file and presets the scale and bitrate bars. Those fields must be set
 * before handleAction runs, because compressVideos reads videoSize and sourcePath. handleAction
 * wraps compressVideos in an RxJava Observable bound to the activity's DESTROY event, with a
 * loading dialog shown on subscribe and dismissed in doFinally. A single-file run ends in a
 * size-comparison dialog, and a multi-file run opens MyMediaActivity.
 */
package com.cyrovia.md5.app.videoeditor;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pellarex.baselib.base.FJ;
import app.App;
import com.cyrovia.md5.app.media.MyMediaActivity;
import app.media6.MediaSelectActivity;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.umeng.umzid.R;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import app.ads.AdHelper;
import command.CommandRunner;
import status.MergeStatusCodes;
import app.util.AppConfig;
import app.common.DensityUtil;
import app.util.FileHelper;
import com.pellarex.baselib.base.LoadingDialog;
import app.common.ToastUtils;
import io.reactivex.disposables.Disposable;
import lifecycle.RxLifecycleUtils;
import listener.SeekBarChangeAdapter;
import media.FileUtils;
import media.MediaInfoUtil;
import app.ffmpeg.ExportProgressHelper;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import app.common.ShareHelper;
import r5.StringDecoder;

public class CompressActivity extends FJ {

    public Button compressButton;
    public TextView pathText;
    /**
     * Paths returned by the picker, in the picker's order; each non-empty pick replaces the whole
     * list.
     */
    public LinkedList selectedPaths;
    public TextView qualityText;
    public TextView bitrateText;
    public SeekBar qualityBar;
    public SeekBar bitrateBar;
    public SeekBar scaleBar;
    public TextView sizeText;
    public RadioButton keepAudioCheck;
    /**
     * First picked path; its duration sets the target length for every file in a batch, and its
     * size is the baseline in showResultDialog.
     */
    public String sourcePath;
    /**
     * Width at index 0 and height at index 1 of sourcePath; null until a video has been picked.
     */
    public int[] videoSize;

    public CompressActivity() {
        this.selectedPaths = new LinkedList();
    }

    /**
     * Encodes every selected path in turn to outputPath, then emits one result bundle, or an error
     * carrying the last failing code.
     */
    private void compressVideos(Bundle bundle, int quality, String outputPath, ObservableEmitter emitter) {
        bundle.putInt(ExportProgressHelper.KEY_COUNT, this.selectedPaths.size());
        boolean keepAudio = this.keepAudioCheck.isChecked();
        int bitrate = this.bitrateBar.getProgress();
        int scalePercent = this.scaleBar.getProgress();
        // Scale applied to the first video's width and rounded down to an even number, e.g. 1366
        // at 50% gives 683, which becomes 682.
        int scaledWidth = (this.videoSize[0] * scalePercent) / 100 / 2 * 2;
        int status = MergeStatusCodes.SUCCESS;
        int i = 0;
        // The body runs once before the size test, so an empty list would fail at get(0);
        // onActivityResult enables the compress button only for a non-empty pick.
        do {
            String inputPath = (String) this.selectedPaths.get(i);
            ExportProgressHelper.runWithProgress(emitter, bundle, MediaInfoUtil.getFileSize(inputPath));
            bundle.putString(StringDecoder.decode("", ""), inputPath);
            bundle.putInt(ExportProgressHelper.KEY_INDEX, i);
            // Target length is the source duration times quality/100, done in long arithmetic,
            // e.g. 60000 at quality 80 gives 48000.
            String[] command = MediaInfoUtil.buildCompressCommand(inputPath, outputPath, (MediaInfoUtil.getDuration(this.sourcePath) * ((long)quality)) / 100, bitrate, keepAudio, scaledWidth);
            int code = MediaInfoUtil.getReturnCode(CommandRunner.execute(command));
            // status keeps the latest failing code, and a later success does not reset it, so one
            // failed file makes the whole run end in onError.
            if (code == MergeStatusCodes.SUCCESS) {
                // The second argument is true only for a batch of more than one file.
                FileUtils.saveToGallery(outputPath, this.selectedPaths.size() > 1);
            } else {
                status = code;
            }
            ++i;
        } while (i < this.selectedPaths.size());
        bundle.putInt(StringDecoder.decode("", ""), status);
        bundle.putString(StringDecoder.decode("", ""), outputPath);
        // On failure no bundle is emitted, so neither updateProgressMessage nor onCompressSuccess
        // runs; showError receives the exception.
        if (status != MergeStatusCodes.SUCCESS) {
            emitter.onError(new Exception(StringDecoder.decode("", "") + status));
            return;
        }
        // onNext reaches updateProgressMessage, and onComplete then triggers onCompressSuccess
        // with the same path.
        emitter.onNext(bundle);
        emitter.onComplete();
    }

    /**
     * Registered with doFinally, so it runs after completion, error or disposal alike.
     */
    private void onCompressEnd() {
        LoadingDialog.dismissLoading();
        cancelScreenOn();
    }

    /**
     * The Disposable argument is ignored; only the dialog is shown.
     */
    private void showLoading(Disposable disposable) {
        LoadingDialog.show(this);
    }

    /**
     * Static so it can serve directly as the onNext callback. For a batch it formats index+1 and
     * count, e.g. index 0 of 3 gives 1 and 3; a missing index defaults to 1. If no dialog is
     * showing, nothing happens.
     */
    public static void updateProgressMessage(Bundle bundle) {
        LoadingDialog dialog = LoadingDialog.getDialog();
        String currentPath = bundle.getString(StringDecoder.decode("", ""));
        int index = bundle.getInt(ExportProgressHelper.KEY_INDEX, 1);
        int count = bundle.getInt(ExportProgressHelper.KEY_COUNT, 0);
        if(count > 1) {
            if(dialog != null) {
                dialog.setMessage(String.format(Locale.getDefault(), StringDecoder.decode("", ""), Integer.valueOf(index + 1), Integer.valueOf(count), currentPath + StringDecoder.decode("", "")));
            }
        }
        else if(dialog != null) {
            dialog.setMessage(StringDecoder.decode("", "") + currentPath + StringDecoder.decode("", ""));
        }
    }

    public static void showError(Throwable e) {
        ToastUtils.showShort(StringDecoder.decode("", ""));
    }

    /**
     * A single file gets the result dialog, while a batch opens the media list instead.
     */
    private void onCompressSuccess(String outputPath) {
        LoadingDialog.dismissLoading();
        cancelScreenOn();
        if(this.selectedPaths.size() == 1) {
            showResultDialog(outputPath);
        }
        else {
            this.startActivity(new Intent(this, MyMediaActivity.class));
        }
    }

    private void pickVideos(View view) {
        // Request code 102 is the one onActivityResult checks.
        MediaSelectActivity.selectMultiVideo(this, 102, 999);
    }

    private void onCompressClick(View view) {
        this.handleAction();
    }

    /**
     * Same body as onContactClick, which is the handler the result dialog uses.
     */
    private void onFeedbackClick(DialogInterface dialogInterface, int num) {
        String name = this.getResources().getString(R.string.app_name);
        ShareHelper.share(this, StringDecoder.decode("", ""), "" + name, name + StringDecoder.decode("", "") + AppConfig.CONTACT_EMAIL, StringDecoder.decode("", ""), null);
    }

    private void openMediaList(DialogInterface dialogInterface, int num) {
        this.startActivity(new Intent(this, MyMediaActivity.class));
    }

    private void onContactClick(DialogInterface dialogInterface, int num) {
        String name = this.getResources().getString(R.string.app_name);
        ShareHelper.share(this, StringDecoder.decode("", ""), "" + name, name + StringDecoder.decode("", "") + AppConfig.CONTACT_EMAIL, StringDecoder.decode("", ""), null);
    }

    /**
     * The first toast appears only if startActivity returns normally; a failure, such as no
     * activity handling the intent, shows the other toast.
     */
    private void onOpenStoreClick(DialogInterface dialogInterface, int num) {
        try {
            this.startActivity(new Intent(StringDecoder.decode("", ""), Uri.parse(StringDecoder.decode("", ""))));
            ToastUtils.showShort(StringDecoder.decode("", ""));
        }
        catch(Exception unused) {
            ToastUtils.showShort(StringDecoder.decode("", ""));
        }
    }

    /**
     * Compares the source size with the result size, e.g. a 100 MB source and a 40 MB result give
     * 60 MB saved, or 60%; a larger result gives a negative saving.
     */
    public final void showResultDialog(String result) {
        File file = new File(result);
        long resultSize = file.length();
        long sourceSize = new File(this.sourcePath).length();
        long savedSize = sourceSize - resultSize;
        String savedText = FileHelper.formatSize(savedSize);
        String message = String.format(Locale.getDefault(), StringDecoder.decode("", ""), FileHelper.formatSize(sourceSize), FileHelper.formatSize(resultSize), savedText, Float.valueOf(savedSize * 100.0f / sourceSize));
        // The result file is deleted after its length is read and before the dialog appears.
        file.delete();
        new AlertDialog.Builder(this).setTitle(android.R.string.dialog_alert_title).setMessage(message).setPositiveButton(StringDecoder.decode("", ""), (dialog1, which) -> openMediaList(dialog1, which)).setNegativeButton(StringDecoder.decode("", ""), (dialog1, which) -> onContactClick(dialog1, which)).setNeutralButton(StringDecoder.decode("", ""), (dialog1, which) -> onOpenStoreClick(dialog1, which)).show();
    }

    @Override
    public void readIntentExtras(Intent intent) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_compress;
    }

    @SuppressLint("CheckResult")
    public void handleAction() {
        // Quality is read at click time here, while compressVideos reads the bitrate, scale and
        // audio controls itself.
        int quality = this.qualityBar.getProgress();
        Bundle bundle = new Bundle();
        this.keepScreenOn();
        // One output path is created per run and shared by every file in the batch.
        String path = FileUtils.createOutputPath(null);
        // bindUntilEvent disposes the stream at DESTROY; doOnSubscribe shows the dialog and
        // doFinally clears it along with the screen-on flag.
        Observable.create(emitter -> CompressActivity.this.compressVideos(bundle, quality, path, emitter)).compose(RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY)).doFinally(() -> this.onCompressEnd()).doOnSubscribe(disposable -> this.showLoading(disposable)).subscribe(message -> CompressActivity.updateProgressMessage((Bundle) message), t -> CompressActivity.showError(t), () -> CompressActivity.this.onCompressSuccess(path));
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        compressButton.setOnClickListener(view -> CompressActivity.this.onCompressClick(view));
        findViewById(R.id.action_pick).setOnClickListener(view -> CompressActivity.this.pickVideos(view));

        this.bitrateBar.setOnSeekBarChangeListener(new SeekBarChangeAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the label, so the setProgress call in onActivityResult
                // leaves bitrateText unchanged.
                if(fromUser) {
                    CompressActivity.this.bitrateText.setText(StringDecoder.decode("", "") + progress + StringDecoder.decode("", ""));
                }
            }
        });

        this.qualityBar.setOnSeekBarChangeListener(new SeekBarChangeAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(fromUser) {
                    // Warns on every user change below 50, not just once.
                    if(progress < 50) {
                        ToastUtils.showShort(StringDecoder.decode("", ""));
                    }
                    CompressActivity.this.qualityText.setText(StringDecoder.decode("", "") + progress + StringDecoder.decode("", ""));
                }
            }
        });

        this.scaleBar.setOnSeekBarChangeListener(new SeekBarChangeAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // No video chosen yet: there is no size to scale
                if(fromUser && CompressActivity.this.videoSize != null) {
                    // Each side is scaled and truncated to an even number, e.g. 1920x1080 at 50%
                    // gives 960x540.
                    String size = String.format(StringDecoder.decode("", ""), Integer.valueOf(((int)(CompressActivity.this.videoSize[0] * progress / 100.0f)) / 2 * 2), Integer.valueOf(((int)(CompressActivity.this.videoSize[1] * progress / 100.0f)) / 2 * 2));
                    CompressActivity.this.sizeText.setText(size);
                }
            }
        });
    }

    @Override
    public void initView() {
        this.pathText = (TextView)this.findViewById(R.id.video_path);
        this.qualityText = (TextView)this.findViewById(R.id.quality_text);
        this.bitrateText = (TextView)this.findViewById(R.id.bitrate_text);
        this.compressButton = (Button)this.findViewById(R.id.menu_compress);
        this.keepAudioCheck = (RadioButton)this.findViewById(R.id.rb_keep_audio);
        this.qualityBar = (SeekBar)this.findViewById(R.id.quality_bar);
        this.bitrateBar = (SeekBar)this.findViewById(R.id.bitrate_bar);
        this.scaleBar = (SeekBar)this.findViewById(R.id.scale_bar);
        this.sizeText = (TextView)this.findViewById(R.id.size_text);

        // 8 dp converted to pixels for the banner padding.
        int padding = DensityUtil.dp2px(App.context, 8.0f);
        new AdHelper(this).showSmallBannerWithPadding((ViewGroup)findViewById(R.id.container_ad), padding);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; cancelled or empty picks leave the current state untouched.
        if(requestCode == 102 && resultCode == -1) {
            List<String> paths = MediaSelectActivity.obtainList(data);
            if(!paths.isEmpty())
            {
                this.selectedPaths.clear();
                this.selectedPaths.addAll(paths);
                this.sourcePath = paths.get(0);
                // 0 is View.VISIBLE.
                this.pathText.setVisibility(0);
                this.pathText.setText(StringDecoder.decode("", "") + FileHelper.getFileName(this.sourcePath));
                this.compressButton.setEnabled(true);
                this.videoSize = MediaInfoUtil.getVideoSize(this.sourcePath);
                // For videos wider than 1080 the height keeps the aspect ratio, e.g. 1920x1080
                // gives 607, and the bar is set to the percentage that yields width 1080:
                // 108000/1920 = 56.25, truncated to 56.
                if(this.videoSize[0] > 1080) {
                    int scaledHeight = (int)(this.videoSize[1] * 1080.0f / this.videoSize[0]);
                    String info = String.format(StringDecoder.decode("", ""), Integer.valueOf(1080), Integer.valueOf(scaledHeight));
                    this.scaleBar.setProgress((int)(108000.0f / videoSize[0]));
                    this.sizeText.setText(info);
                }
                else {
                    String info = String.format(StringDecoder.decode("", ""), Integer.valueOf(this.videoSize[0]), Integer.valueOf(this.videoSize[1]));
                    this.sizeText.setText(info);
                }
                // The recommended value is capped at 25 before it presets the bitrate bar.
                int recQuality = MediaInfoUtil.getRecommendedQuality(this.sourcePath);
                if(recQuality > 25) {
                    recQuality = 25;
                }
                this.bitrateBar.setProgress(recQuality);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_compress_act, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_help) {
            new AlertDialog.Builder(this).setTitle(StringDecoder.decode("", "")).setMessage(StringDecoder.decode("", "")).setNegativeButton(StringDecoder.decode("", ""), (dialog, which) -> onFeedbackClick(dialog, which)).setPositiveButton(StringDecoder.decode("", ""), null).show();
        }

        return super.onOptionsItemSelected(item);
    }
}
