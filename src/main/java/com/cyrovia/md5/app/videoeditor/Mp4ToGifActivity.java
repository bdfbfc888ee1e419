/*
 * Converts one or more chosen videos to GIFs in sequence, with size and fps read from two seek-bar
 * labels. The video picker opens shortly after start and fills mediaPaths, and loadMedia then
 * shows the first file's details. A normal or fast button sets isFastCompress and calls
 * startConversion. Each run goes through handleAction, which wraps convert in an Observable and
 * routes its Bundle to onProgress. On success, onProgress advances index and starts the next path,
 * and after the last one it opens the media list, so index, mediaPaths and convertedPaths are
 * shared across these steps.
 */
package com.cyrovia.md5.app.videoeditor;

import app.ads.AdHelper;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import file.chooser.ChooserOptions;
import file.chooser.FileChooser;
import com.pellarex.baselib.base.FJ;
import app.App;
import com.cyrovia.md5.R;
import com.cyrovia.md5.WebviewActivity;
import com.cyrovia.md5.app.media.MyMediaActivity;
import app.media6.MediaSelectActivity;
import com.cyrovia.md5.util.Utils;
import com.trello.rxlifecycle3.android.ActivityEvent;

import app.util.AppConfig;
import app.util.ConfigStore;
import app.util.FileHelper;
import com.pellarex.baselib.base.LoadingDialog;
import app.common.PrefsHelper;
import app.common.ToastUtils;

import r5.StringDecoder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lifecycle.RxLifecycleUtils;

import media.FileUtils;
import media.MediaInfoUtil;
import media.MergeResultChecker;
import app.ffmpeg.ExportProgressHelper;

import status.MergeStatusCodes;

public class Mp4ToGifActivity extends FJ
{
    public static final String TAG = StringDecoder.decode("", "");

    public TextView sizeLabel, fpsLabel, fileInfoView, durationView;
    public View normalButton;
    public SeekBar sizeSeekBar, fpsSeekBar;
    public List<String> mediaPaths;
    /**
     * Output size passed to the GIF calls; handleAction replaces it with the size label's number
     * when that label holds only digits, and convert saves it to preferences after a successful
     * first step.
     */
    public int size = 8;
    public List<String> convertedPaths = new ArrayList<>();
    /**
     * Position in mediaPaths of the file being converted, with -1 meaning no run has started;
     * onActivityResult resets it, startConversion moves it to 0, and onProgress advances it or
     * resets it after the last file.
     */
    public int index = -1;
    /**
     * Chooses the path in convert: true makes the GIF straight from the video, false first builds
     * a temp GIF in the external cache.
     */
    public boolean isFastCompress = true;

    @Override public void readIntentExtras(Intent extras) {}

    @Override
    public int getLayoutId() {
        return R.layout.activity_mp4_to_gif;
    }

    /**
     * Reads size and fps from the labels, then runs convert for path until the activity is
     * destroyed. The same data Bundle is handed to convert and to onProgress, so onProgress reads
     * values from that shared object rather than from the emitted result. Errors only dismiss the
     * loading dialog.
     */
    public void handleAction(String path)
    {
        String size = sizeLabel.getText().toString();
        if (TextUtils.isDigitsOnly(size)) {
            this.size = Integer.valueOf(size);
        }
        int fps = Integer.valueOf(fpsLabel.getText().toString());
        final Bundle data = new Bundle();
        Observable
                .create((ObservableOnSubscribe<Bundle>)emitter -> convert(path, fps, data, emitter))
                .compose(RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY))
                .doOnSubscribe(disposable1 -> showLoading(disposable1))
                .subscribe(result -> onProgress(data, result), error -> onError(error));
    }

    @Override
    public void initData() {
        // The picker opens 150 ms after setup rather than at once; the size bar is restored from a
        // saved value, default 10.
        new Handler().postDelayed(() -> selectVideos(), 150);
        int lastSize = getPreferences(MODE_PRIVATE).getInt(StringDecoder.decode("", ""), 10);
        sizeSeekBar.setProgress(lastSize);
    }

    @Override
    public void initListener() {
        normalButton.setOnClickListener(view -> onNormalModeClick(view));
        findViewById(R.id.fastButton).setOnClickListener(view -> onFastModeClick(view));
        findViewById(R.id.helpButton).setOnClickListener(view -> onHelpClick(view));
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override public void onStopTrackingTouch(SeekBar seekBar) {}
            // handleAction reads the labels, not the bars, so each bar move is mirrored as text in
            // its label.
            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
               Mp4ToGifActivity.getSizeLabel(Mp4ToGifActivity.this).setText(progress + "");
            }
        });
        fpsSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override public void onStopTrackingTouch(SeekBar seekBar) {}
            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Mp4ToGifActivity.getFpsLabel(Mp4ToGifActivity.this).setText(progress + "");
            }
        });
    }

    @Override
    public void initView() {
        sizeLabel = findViewById(R.id.sizeLabel);
        fpsLabel = findViewById(R.id.fpsLabel);
        fileInfoView = findViewById(R.id.fileInfoView);
        durationView = findViewById(R.id.durationView);
        normalButton = findViewById(R.id.normalButton);
        sizeSeekBar = findViewById(R.id.sizeSeekBar);
        fpsSeekBar = findViewById(R.id.fpsSeekBar);
        new AdHelper(this).showBannerAd(findViewById(R.id.adContainer));
        // The fast button is hidden when a stored string starts with a given prefix and a config
        // value is empty; otherwise both modes stay available.
        if (PrefsHelper.getString(StringDecoder.decode("", ""), "").startsWith(StringDecoder.decode("", ""))
                && TextUtils.isEmpty(ConfigStore.getConfigStringOrDefault(StringDecoder.decode("", ""), ""))) {
            findViewById(R.id.fastButton).setVisibility(View.GONE);
        }
    }

    @Override public void onActivityResult(int request, int result, Intent extras)
    {
        super.onActivityResult(request, result, extras);
        // Any returning picker resets the position so the next start begins with the first path.
        index = -1;
        // 102 is the video picker; a missing or empty list closes the screen since there is
        // nothing to convert.
        if (request == 102 && result == RESULT_OK)
        {
            mediaPaths = MediaSelectActivity.obtainList(extras);
            if (mediaPaths == null || mediaPaths.size() == 0) {
                finish();
                return;
            }
            if (mediaPaths.size() > 1) {
                ToastUtils.showShort(StringDecoder.decode("", "") + mediaPaths.size() +
                        StringDecoder.decode("", ""));
            }
            loadMedia(mediaPaths.get(0));
        }
        else if (request == 161 && result == RESULT_OK)
        {
            // 161 is the folder chooser; the chosen directory's files that pass isConvertibleFile
            // replace the list, and if none pass, the list and screen are left unchanged.
            String path = FileChooser.obtainResult(extras).path;
            File[] gifs = new File(path).listFiles((File file) -> { return isConvertibleFile(file); });
            if (gifs == null || gifs.length == 0) {
                ToastUtils.showShort(StringDecoder.decode("", ""));
                return;
            }
            mediaPaths.clear();
            for (File file : gifs) {
                mediaPaths.add(file.getPath());
            }
            ToastUtils.showShort(StringDecoder.decode("", "") + gifs.length + StringDecoder.decode("", ""));
            loadMedia(mediaPaths.get(0));
        }
        else {
            // Any other result, including a cancelled picker, closes the screen.
            finish();
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_convert, menu);
        return true;
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Clears the keep-screen-on flag that startConversion sets.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_import) {
            // The two import choices are handled by onSourceChoice: the first opens the video
            // picker, the second the folder chooser.
            new AlertDialog.Builder(this).setItems(new String[] {
                    StringDecoder.decode("", ""),
                    StringDecoder.decode("", "")
            }, (dialog, which) -> onSourceChoice(dialog, which)).show();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows file size, dimensions and duration and enables both mode buttons. Duration is divided
     * by 1000 and cut to one decimal, e.g. 12345 gives 12.3.
     */
    public final void loadMedia(String path)
    {
        Log.d(TAG, StringDecoder.decode("", "") + path + StringDecoder.decode("", ""));
        fileInfoView.setText(StringDecoder.decode("", "") + FileHelper.formatSize(path));
        int[] videoSize = MediaInfoUtil.getVideoSize(path);
        float duration = MediaInfoUtil.getDuration(path) / 1000f;
        if (duration > 0) {
            BigDecimal bigDecimal = new BigDecimal(duration).setScale(1, BigDecimal.ROUND_DOWN);
            int fps = getPreferences(MODE_PRIVATE).getInt(StringDecoder.decode("", ""), 480);
            // The fps bar's range is capped at videoSize[0] and the saved value, default 480, is
            // clamped to it: a saved 480 with videoSize[0] of 320 sets the bar to 320.
            fpsSeekBar.setMax(videoSize[0]);
            fps = fps > videoSize[0] ? videoSize[0] : fps;
            fpsSeekBar.setProgress(fps);
            durationView.setText(String.format(StringDecoder.decode("", ""), videoSize[0], videoSize[1], bigDecimal + ""));
        } else {
            // A file without a positive duration cannot be converted, so the screen closes.
            ToastUtils.showShort(StringDecoder.decode("", ""));
            finish();
            finish();
        }
        findViewById(R.id.normalButton).setEnabled(true);
        findViewById(R.id.fastButton).setEnabled(true);
    }

    /**
     * Keeps the screen on for the run, moves index from -1 to 0 and converts the first path; later
     * paths are started from onProgress.
     */
    public final void startConversion()
    {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        index += 1;
        handleAction(mediaPaths.get(0));
    }

    /**
     * Converts one path and emits the data Bundle once, then completes. Fast mode treats the first
     * step as succeeded and makes the GIF directly. Normal mode first writes a temp GIF, named by
     * the current time, into the external cache and continues only if that step's status is
     * SUCCESS. The stored status is the GIF step's on success, or the temp step's otherwise.
     */
    private void convert(String path, int fps, Bundle data, ObservableEmitter<Bundle> emitter)
    {
        int progress = 0;
        String tempPath = "";
        if (isFastCompress) {
            progress = MergeStatusCodes.SUCCESS;
        } else  {
            final File tempFile = new File(getExternalCacheDir(), System.currentTimeMillis() + StringDecoder.decode("", ""));
            tempPath = tempFile.getAbsolutePath();
            progress = MergeResultChecker.check(MediaInfoUtil.makeTempGif(path, size, fps, tempPath));
        }
        if (progress == MergeStatusCodes.SUCCESS) {
            data.putString(StringDecoder.decode("", ""), path);
            ExportProgressHelper.runWithProgress(emitter, data, MediaInfoUtil.getDuration(path));
            String gifPath = FileUtils.newGifPath();
            int gifProgress = isFastCompress ?
                    MergeResultChecker.check(MediaInfoUtil.makeGif(path, size, fps, gifPath)) :
                        MergeResultChecker.check(MediaInfoUtil.makeGifFromTemp(path, tempPath, size, fps, gifPath));
            // The output is registered with the media scanner whatever the GIF step returned.
            MediaScannerConnection.scanFile(App.context, new String[] { gifPath }, null, null);
            data.putString(StringDecoder.decode("", ""), gifPath);
            // Only normal mode leaves a temp file; a failed delete is printed and does not change
            // the result.
            try {
                if (!TextUtils.isEmpty(tempPath)) {
                    new File(tempPath).delete();
                }
            } catch (Exception e) { e.printStackTrace(); }
            data.putInt(StringDecoder.decode("", ""), gifProgress);
            // size and fps are saved after a successful first step, even if the GIF step itself
            // failed; commit writes them synchronously.
            getPreferences(MODE_PRIVATE).edit()
                    .putInt(StringDecoder.decode("", ""), size)
                    .putInt(StringDecoder.decode("", ""), fps)
                    .commit();
        } else {
            data.putInt(StringDecoder.decode("", ""), progress);
        }
        emitter.onNext(data);
        emitter.onComplete();
    }

    private void selectVideos()
    {
        ToastUtils.showShort(StringDecoder.decode("", ""));
        MediaSelectActivity.selectMultiVideo(this, 102, 99);
    }

    private void showLoading(Disposable disposable)
    {
        // The counter is one-based: index 0 with three files gives 1 and 3.
        String msg = String.format(StringDecoder.decode("", ""), index + 1, mediaPaths.size());
        LoadingDialog.show(this, isFastCompress ? StringDecoder.decode("", "") :msg);
    }

    /**
     * A missing status int, read as -1, marks an in-progress update, which rewrites the dialog
     * with the file counter and a tip from data. Otherwise the dialog closes and the status
     * decides what follows: success chains to the next path, or after the last one opens the media
     * list, while cancel and other codes show a toast and end the run.
     */
    private void onProgress(Bundle data, Bundle result)
    {
        int progress = data.getInt(StringDecoder.decode("", ""), -1);
        if (progress == -1) {
            LoadingDialog dialog = LoadingDialog.getDialog();
            String tip = data.getString(StringDecoder.decode("", ""));
            if (dialog != null) {
                dialog.setMessage(String.format(StringDecoder.decode("", ""),
                        index + 1, mediaPaths.size(), tip + StringDecoder.decode("", "")));
            }
        } else {
            LoadingDialog.dismissLoading();
            if (progress == MergeStatusCodes.SUCCESS) {
                if (mediaPaths.size() > 1) {
                    // With several inputs, each output path is collected and a done-of-total text
                    // is stored, e.g. after the second success of three, 2 and 3.
                    convertedPaths.add(data.getString(StringDecoder.decode("", "")));
                    data.putString(StringDecoder.decode("", ""), String.format(StringDecoder.decode("", ""), convertedPaths.size(), mediaPaths.size()));
                }
                // index reaches the last position only on the final file, e.g. 2 for three files;
                // resetting it to -1 lets a new run start from the beginning.
                if (index == mediaPaths.size() - 1) {
                    index = -1;
                    Intent intent = new Intent(App.context, MyMediaActivity.class);
                    intent.putExtra(StringDecoder.decode("", ""), 2);
                    startActivity(intent);
                } else {
                    index += 1;
                    handleAction(mediaPaths.get(index));
                }
            } else if (progress == MergeStatusCodes.CANCEL) {
                ToastUtils.showShort(StringDecoder.decode("", ""));
            } else {
                ToastUtils.showShort(StringDecoder.decode("", "") + progress);
            }
        }
    }

    /**
     * The run stops here, since only onProgress starts the next file.
     */
    public static void onError(Throwable throwable)
    {
        LoadingDialog.dismissLoading();
        throwable.printStackTrace();
    }

    /**
     * Static accessors that let the anonymous seek-bar listeners reach the labels.
     */
    public static TextView getSizeLabel(Mp4ToGifActivity activity) {
        return activity.sizeLabel;
    }

    public static TextView getFpsLabel(Mp4ToGifActivity activity) {
        return activity.fpsLabel;
    }


    /**
     * Each button sets the mode before startConversion, so convert reads the chosen mode.
     */
    private void onNormalModeClick(View view) {
        isFastCompress = false;
        startConversion();
    }

    private void onFastModeClick(View view) {
        isFastCompress = true;
        startConversion();
    }

    private void onHelpClick(View view)
    {
        // Opens the web view with the GIF help URL and a second string extra.
        Intent intent = new Intent(this, WebviewActivity.class);
        intent.putExtra(StringDecoder.decode("", ""), AppConfig.GIF_HELP_URL);
        intent.putExtra(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        startActivity(intent);
    }

    /**
     * A file qualifies only if it is a regular file, its name matches a pattern, it is over 100
     * bytes and its name lacks a given prefix.
     */
    public static boolean isConvertibleFile(File file) {
        return file.isFile() &&
                file.getName().matches(StringDecoder.decode("", "")) &&
                file.length() > 100 &&
                !file.getName().startsWith(StringDecoder.decode("", ""));
    }

    private void onSourceChoice(DialogInterface dialog, int which)
    {
        // Both choices return through onActivityResult: 102 for videos, and 161 through
        // openFolderChooser for a folder.
        if (which == 0) {
            MediaSelectActivity.selectMultiVideo(this, 102, 199);
        } else if (which == 1) {
            openFolderChooser();
        }
    }

    /**
     * Limits the chooser to directories under the app's root path and returns its choice under
     * request 161.
     */
    public final void openFolderChooser() {
        ChooserOptions config = new ChooserOptions();
        config.items = Arrays.asList(Utils.getRootPath());
        config.dirsOnly = true;
        config.header = StringDecoder.decode("", "");
        config.message = "";
        Intent localIntent = FileChooser.createIntent(this.getApplicationContext(), config);
        this.startActivityForResult(localIntent, 161);
    }

}
