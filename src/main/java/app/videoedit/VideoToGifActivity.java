/*
 * Converts one or more picked videos into image files through FFmpeg, one at a time, using a frame
 * rate and a width from two seek bars. Videos come from the multi-select media picker (request
 * 102) or from the .mp4 files in a chosen folder (request 161), and the list is kept in
 * selectedFiles. Each click sets directMode, resets currentIndex and resultFiles, and runs
 * handleAction on the first file. onConvertResult then starts the next file after each success,
 * collects output paths, and opens MediaTabActivity after the last one. When directMode is false,
 * a first pass writes a temporary PNG into the external cache and passes it to the final command.
 */
package app.videoedit;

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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.App;
import app.WebActivity;
import app.ads.AdHelper;
import app.ffmpeg.CommandBuilder;
import app.ffmpeg.ExportProgressHelper;
import app.ffmpeg.MediaFiles;
import app.ffmpeg.ReturnCodeParser;
import app.media.MediaTabActivity;
import app.media6.MediaSelectActivity;
import app.util.AppConfig;
import app.util.ConfigStore;
import app.util.DialogUtils;
import app.util.FileHelper;
import app.util.MetaDataUtils;
import app.common.ToastUtils;

import com.pellarex.baselib.base.BaseActivity;
import com.cyrovia.md5.R;
import com.trello.rxlifecycle3.android.ActivityEvent;

import file.chooser.ChooserOptions;
import file.chooser.FileChooser;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import io.reactivex.disposables.Disposable;

import com.arthenica.ffmpegkit.ReturnCode;

import lifecycle.RxLifecycleUtils;

public class VideoToGifActivity extends BaseActivity {

    public SeekBar frameRateSeekBar, widthSeekBar;
    public TextView frameRateText, pathText, widthText, infoText;
    public View convertButton;
    /**
     * handleAction replaces this with the frame rate label's number when that text is all digits;
     * 8 applies only if it never is.
     */
    public int frameRate = 8;

    public List<String> selectedFiles;//选择的文件或者文件夹

    /**
     * Output paths gathered during a batch, only when more than one file is selected;
     * startConversion clears it.
     */
    public List<String> resultFiles = new ArrayList<>();
    /**
     * Position in selectedFiles of the file being converted. It is 0 at batch start, raised by
     * onConvertResult, and -1 after the last file or a new pick.
     */
    public int currentIndex = -1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_video2gif;
    }

    @Override
    public void getIntent(Intent intent) {

    }

    @Override
    public void initView() {
        frameRateText = (TextView) findViewById(R.id.text_frame_rate);
        widthText = (TextView) findViewById(R.id.width_value);
        pathText = (TextView) findViewById(R.id.video_path);
        infoText = (TextView) findViewById(R.id.video_info);
        convertButton = findViewById(R.id.convert_button);
        frameRateSeekBar = (SeekBar) findViewById(R.id.frame_rate);
        widthSeekBar = (SeekBar) findViewById(R.id.width_seek);
        new AdHelper(this).showSmallBanner((ViewGroup) findViewById(R.id.ad_container));
        // The second convert button is hidden when the channel meta-data starts with "ak" and no
        // gifHelpUrl is configured.
        if (MetaDataUtils.getMetaData("UMENG_CHANNEL").startsWith("ak")
                && TextUtils.isEmpty(ConfigStore.getConfigStringOrDefault("gifHelpUrl", ""))) {
            findViewById(R.id.bt_convert2).setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        // The picker opens 150 ms later on this thread's looper.
        new Handler().postDelayed(() -> selectVideos(), 150);
        // Restores the frame rate that convertToGif saves, or 10 when none was saved.
        int frameRateValue = getPreferences(MODE_PRIVATE).getInt("frameRate", 10);
        frameRateSeekBar.setProgress(frameRateValue);
    }

    @Override
    public void initListener() {
        // convert_button sets directMode to false, which takes the two-pass path with a PNG.
        // bt_convert2 sets it to true, which runs a single command.
        convertButton.setOnClickListener(v -> onDirectModeClick(v));
        findViewById(R.id.bt_convert2).setOnClickListener(v -> onPreviewModeClick(v));
        findViewById(R.id.tutorialView).setOnClickListener(v -> openTutorial(v));

        frameRateSeekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {

                    public void onProgressChanged(SeekBar seek, int value, boolean fromUser) {
                        // handleAction parses this label, so the seek bar value reaches the
                        // command only through its text.
                        frameRateText.setText("" + value);
                    }

                    public void onStartTrackingTouch(SeekBar seek) {
                    }

                    public void onStopTrackingTouch(SeekBar seek) {
                    }
                });

        widthSeekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {

                    public void onProgressChanged(SeekBar seek, int value, boolean fromUser) {
                        widthText.setText("" + value);
                    }

                    public void onStartTrackingTouch(SeekBar seek) {

                    }

                    public void onStopTrackingTouch(SeekBar seek) {

                    }
                });
    }

    private void openTutorial(View v) {

        Intent intent = new Intent(this, WebActivity.class);
        // The configured gifHelpUrl, or an empty string when unset, is opened in WebActivity.
        intent.putExtra("url", ConfigStore.getConfigStringOrDefault("gifHelpUrl", ""));
        intent.putExtra("title", "教程");
        startActivity(intent);

    }


    public void handleAction(String filePath) {
        String sspeed = frameRateText.getText().toString();
        // For example, a frame rate bar at 12 leaves "12" here, and frameRate becomes 12 for this
        // run and later ones.
        if (TextUtils.isDigitsOnly(sspeed))
            frameRate = Integer.valueOf(sspeed);

        String width = widthText.getText().toString();
        // Final so the emitter lambda can capture it. handleAction runs once per file in a batch,
        // each time with a fresh Bundle.
        final int wd = Integer.valueOf(width);

        final Bundle result = new Bundle();
        // The captured result is passed to onConvertResult as b1. It is the same object
        // convertToGif fills, so exeRs and rsVideo are read from it. Errors close the dialog and
        // show the message.
        Observable.create(
                emitter -> convertToGif(filePath, wd, result, emitter)).compose(
                RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY))
                .doOnSubscribe(disposable -> showConvertingProgress(disposable))
                .subscribe(bundle -> onConvertResult(result, (Bundle) bundle),
                        throwable -> handleConvertError(throwable));
    }

    private void selectVideos() {
        ToastUtils.showLong("选择视频文件");

        // Request 102 is handled in the first branch of onActivityResult.
        MediaSelectActivity.selectMultiVideo(this, 102, 99);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        currentIndex = -1;//批量转换的时候，递增，转换成功之后置-1
        if (requestCode == 102 && resultCode == RESULT_OK) {

            //多选结果
            selectedFiles = MediaSelectActivity.obtainList(data);
            // An empty or missing selection closes the screen.
            if (selectedFiles == null || selectedFiles.size() == 0) {
                finish();
                return;
            } else if (selectedFiles.size() > 1) {
                ToastUtils.showLong("选择了" + selectedFiles.size() + "个视频");
            }
            showVideoInfo(selectedFiles.get(0));
        } else if (requestCode == 161 && resultCode == RESULT_OK) {
            String filePath = FileChooser.obtainResult(data).path;

            File[] fs = new File(filePath).listFiles(file -> isVideoFile(file));
            // listFiles returns null when the path is not a readable directory. In that case, as
            // with no matches, the toast shows and the previous selection stays.
            if (fs == null || fs.length == 0) {
                ToastUtils.showLong("此文件夹里没有找到视频文件");
                return;
            }
            // The list is replaced in place, in listFiles order, which is not sorted.
            selectedFiles.clear();
            for (File file : fs) {
                selectedFiles.add(file.getPath());
            }
            ToastUtils.showLong("已选择" + fs.length + "个视频");
            showVideoInfo(selectedFiles.get(0));
        } else if (selectedFiles == null) {
            finish();
        }
    }

    public static boolean isVideoFile(File file) {
        // Matches non-hidden regular files over 100 bytes whose whole name ends in .mp4 in any
        // case. For example, "clip.MP4" passes and "a.mp4.bak" does not.
        return file.isFile() && file.getName().matches(".*\\.(?i)(mp4)") && file.length() > 100 && !file.getName().startsWith(".");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.setting, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Item 0 reopens the multi-select picker and item 1 opens the folder chooser;
            // onPickMenuChosen maps the index to each.
            String[] listMenu = new String[]{"相册多选", "选择文件夹"};
            new AlertDialog.Builder(this)
                    .setItems(listMenu, (dialog, which) -> onPickMenuChosen(dialog, which)).show();
        }

        return super.onOptionsItemSelected(item);
    }

    private void onPickMenuChosen(DialogInterface dialog, int which) {
        if (which == 0) {
            MediaSelectActivity.selectMultiVideo(this, 102, 199);
        } else if (which == 1) {
            chooseOutputFolder();
        }
    }

    public final void chooseOutputFolder() {
        ChooserOptions options = new ChooserOptions();
        // The chooser opens at the storage root from getRootPath and returns one folder, which is
        // handled as request 161.
        options.items = Arrays.asList(com.cyrovia.md5.util.Utils.getRootPath());
        options.multiSelect = false;
        options.header = "选择文件夹";
        options.message = "";

        Intent intent = FileChooser.createIntent(this.getApplicationContext(), options);
        startActivityForResult(intent, 161);
    }

    private void onPreviewModeClick(View v) {
        directMode = true;
        startConversion();
    }

    private void onDirectModeClick(View v) {
        directMode = false;
        startConversion();
    }

    /**
     * When true, each file gets one FFmpeg command and the dialog shows a fixed progress text.
     * Every click sets this before startConversion.
     */
    public boolean directMode = true;

    public final void startConversion() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Each click sets currentIndex to 0 and starts a new batch. Later files are started from
        // onConvertResult, not from here.
        currentIndex = 0;
        // Cleared so the result count built in onConvertResult covers only this batch.
        resultFiles.clear();
        handleAction(selectedFiles.get(0));
    }

    /**
     * ret starts at ReturnCode.SUCCESS, so direct mode goes straight to the GIF pass. In two-pass mode the PNG
     * command must return ReturnCode.SUCCESS or nothing else runs, and the emitted bundle carries only that "exeRs".
     */
    private void convertToGif(String filePath, int wd, Bundle result, ObservableEmitter emitter) {
        // Stays empty in direct mode, which keeps the delete below from running.
        String dPath = "";
        int ret = ReturnCode.SUCCESS;
        if (!directMode) {
            // Millisecond timestamps give each file of a batch its own PNG name in the external
            // cache.
            dPath = new File(getExternalCacheDir(), System.currentTimeMillis() + ".png").getAbsolutePath();
            String[] cmd = CommandBuilder.buildCropArgs(filePath, frameRate, wd, dPath);
            ret = ReturnCodeParser.parseReturnCodeArray(cmd);
        }
        if (ret == ReturnCode.SUCCESS) {
            result.putString("srcVideo", filePath);
            //处理进度
            long duration = CommandBuilder.getFileDurationMillis(filePath);
            ExportProgressHelper.runWithProgress(emitter, result, duration);

            String videoPath = MediaFiles.newImagePath();
            if (directMode) {
                String[] cmd = CommandBuilder.buildSizedArgs(filePath, frameRate, wd, videoPath);
                ret = ReturnCodeParser.parseReturnCodeArray(cmd);
            } else {
                // In two-pass mode, the final command receives both the video and the PNG from the
                // first pass.
                String[] cmd3 = CommandBuilder.buildOverlayArgs(filePath, dPath, frameRate, wd, videoPath);
                ret = ReturnCodeParser.parseReturnCodeArray(cmd3);
            }
            // Asks the media scanner to index the new file; no mime type or completion callback is
            // passed.
            MediaScannerConnection.scanFile(App.context, new String[]{videoPath}, null, null);
            result.putString("rsVideo", videoPath);
            // The temporary PNG is deleted whatever the final return code was; an exception from
            // the delete is only printed.
            try {
                if (!TextUtils.isEmpty(dPath))
                    new File(dPath).delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
            result.putInt("exeRs", ret);
            // commit writes at once; initData and showVideoInfo read these keys back as the seek
            // bars' starting values.
            getPreferences(MODE_PRIVATE).edit().putInt("frameRate", frameRate).putInt("width", wd).commit();
        } else {
            // The PNG pass failed, so only its code is reported, without an output path.
            result.putInt("exeRs", ret);
        }
        emitter.onNext(result);
        emitter.onComplete();
    }

    public static void handleConvertError(Throwable throwable) {
        DialogUtils.dismissProgress();
        throwable.printStackTrace();
        ToastUtils.showShort("处理失败,换个文件试试：" + throwable.getMessage());
    }

    private void showConvertingProgress(Disposable disposable) {
        // currentIndex + 1 is the 1-based position, so the second of three files shows 2/3. Direct
        // mode replaces this with a fixed text.
        String info = String.format("预处理(%d/%d)...", currentIndex + 1, selectedFiles.size());
        if (directMode)
            info = "正在处理...";
        DialogUtils.showProgress(this, info);
    }


    private void onConvertResult(final Bundle b1, final Bundle b2) {
        // -1 is the default when exeRs has not been stored, so such emissions are progress and
        // only the dialog message changes. For example, a percent of 45 on the first of two files
        // shows 正在处理(1/2)...45%.
        int ret = b1.getInt("exeRs", -1);
        if (ret == -1) {//正在进行
            ProgressDialog pd = DialogUtils.getProgressDialog();
            String progress = b1.getString("percent");
            if (pd != null)
                pd.setMessage(String.format("正在处理(%d/%d)...%s", currentIndex + 1, selectedFiles.size(), progress + "%"));
            return;
        }
        // The dialog closes before the next file starts, and that file's doOnSubscribe opens it
        // again.
        DialogUtils.dismissProgress();
        // Only success continues the batch. A cancel or failure starts no further files and leaves
        // currentIndex as it is.
        if (ret == ReturnCode.SUCCESS)
            //成功
        {
            String info = null;
            // Outputs and batchInfo are recorded only for multi-file batches. For example, after
            // the second of three files batchInfo reads 处理结果2/3.
            if (selectedFiles.size() > 1) {
                resultFiles.add(b1.getString("rsVideo"));
                info = String.format("处理结果%d/%d", resultFiles.size(), selectedFiles.size());
                b1.putString("batchInfo", info);
            }
            // If this is not the last file, start the next one and return. With three files,
            // MediaTabActivity opens only once currentIndex is 2.
            if (currentIndex != selectedFiles.size() - 1) {
                handleAction(selectedFiles.get(++currentIndex));
                return;
            }
            currentIndex = -1;
            Intent intent = new Intent(App.context, MediaTabActivity.class);
            intent.putExtra("type", 2);
            startActivity(intent);

        } else if (ret == ReturnCode.CANCEL)
            ToastUtils.showShort("您取消了操作");
        else {
            ToastUtils.showShort("处理失败,换个文件试试：" + ret);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public final void showVideoInfo(String filePath) {
        Log.d("Mp4ToGif", "showInfo() called with: filePath = [" + filePath + "]");
        pathText.setText("文件路径:\n" + FileHelper.stripPathPrefix(filePath));
        int[] vSize = CommandBuilder.getFileVideoSize(filePath);
        float duration = CommandBuilder.getFileDurationMillis(filePath) / 1000f;
        // A duration of zero or less counts as an unreadable video. Otherwise the length is
        // truncated to one decimal, so 12.87 s shows as 12.8.
        if (duration > 0) {
            BigDecimal bg = new BigDecimal(duration);
            bg = bg.setScale(1, BigDecimal.ROUND_DOWN);

            int width = getPreferences(MODE_PRIVATE).getInt("width", 480);
            // The saved width (480 by default) is capped at the video width, which is also the
            // seek bar maximum. For example, a 360-wide video with 480 saved starts at 360.
            widthSeekBar.setMax(vSize[0]);
            widthSeekBar.setProgress(width > vSize[0] ? vSize[0] : width);
            infoText.setText(String.format("视频宽高:%dx%d,时长:%s", vSize[0], vSize[1], bg + ""));
        } else {
            ToastUtils.showLong("视频有问题");
            finish();
            finish();
        }
        // Both convert buttons are enabled here, after the info is shown.
        findViewById(R.id.convert_button).setEnabled(true);
        findViewById(R.id.bt_convert2).setEnabled(true);
    }
}
