/*
 * Lets the user pick one or more videos, switch effects on and off through checkable views, and
 * convert each video in turn with an FFmpeg argument list. Picker and dialog results arrive in
 * onActivityResult and fill videoList and the settings fields. The effect switches keep their
 * state in the views themselves, and allInOne reads them at conversion time. The start button runs
 * startProcessing, which wraps processVideos in an Observable. processVideos loops over videoList
 * using the shared currentIndex, builds and runs each command, and emits progress or result
 * bundles that handleBundle shows.
 */
package app.videoedit;

import app.App;
import app.ads.AdHelper;
import app.common.PrefsHelper;
import app.convert.CommandHelper;
import app.data.PermissionTipDialogs;
import app.data.VideoFileUtils;
import app.editor.AddCmdActivity;
import app.editor.BackgroundBean;
import app.editor.ColorAdjustBean;
import app.editor.ColorAdjustDialog;
import app.editor.ColorLevelBean;
import app.editor.ColorLevelDialog;
import app.editor.CutDurationDialog;
import app.editor.DelFrameDialog;
import app.editor.BoxSettingDialog;
import app.editor.FilterContract;
import app.editor.FilterPresenter;
import app.editor.LightSweepBean;
import app.editor.LightSweepFragment;
import app.editor.NoiseSettingDialog;
import app.editor.OverlayBean;
import app.editor.OverlayDialog;
import app.editor.ScaleConfig;
import app.editor.ScaleSettingsFragment;
import app.editor.SpeedDialog;
import app.editor.TextConfig;
import app.editor.TextStyleDialog;
import app.editor.TiltDialog;
import status.MergeStatusCodes;
import app.ffmpeg.CommandBuilder;
import app.ffmpeg.ExportProgressHelper;
import app.ffmpeg.MediaFiles;
import app.ffmpeg.ReturnCodeParser;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.CustomTarget;
import lifecycle.RxLifecycleUtils;
import md5.Md5Calculator;
import app.net.BaseObserver;
import com.tbruyelle.rxpermissions2.RxPermissions;
import app.picker2.MediaPicker;
import app.media6.MediaSelectActivity;
import app.ui.SettingsActivity;
import app.util.ConfigStore;
import app.util.ImageUtils;
import app.util.SignatureUtils;
import app.common.ToastUtils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.pellarex.baselib.base.BaseActivity;
import com.pellarex.baselib.base.BaseMvpActivity;
import com.cyrovia.md5.R;
import com.cyrovia.md5.fragment.DownLzFrag;
import com.cyrovia.md5.model.AliNative;
import com.cyrovia.md5.util.Utils;
import com.trello.rxlifecycle3.android.ActivityEvent;

import file.chooser.ChooserOptions;
import file.chooser.FileChooser;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import com.cyrovia.md5.app.home.HomeActivity;

/**
 * Video effect activity.
 * 视频特效
 */
public class VideoEffectActivity2 extends BaseMvpActivity<FilterPresenter> implements FilterContract.View {
    /**
     * Source videos in the order they will be processed. Each picker result replaces the whole
     * list. peek() gives the preview video, and currentIndex indexes it during a run.
     */
    private LinkedList<Uri> videoList = new LinkedList<>();//视频地址


    /**
     * Its measured width and height are the box the preview is scaled to fit inside.
     */
    private ViewGroup previewContainer;//预览宽高
    private ImageView clearCmdButton;

    private TextView cmdStatusText;
    /**
     * Each view is an effect switch. A click only flips its checked state; the effect is applied
     * when allInOne or isCopyOnly reads isChecked().
     */
    private CheckedTextView reverseCheck,
            hflipCheck, metaCheck, speedCheck, kuangCheck, fontCheck,
            muteCheck, trimCheck, unsharpCheck, colorCheck,
            fpsCheck, bitrateCheck, overlayCheck, lutCheck, flashCheck,
            curvesCheck, frameCheck, noiseCheck, scaleCheck,
            saoguangCheck, tiltCheck;
    private Button startButton;
    private ImageView bgImage;

    /**
     * Shared by processVideos (advances it), getFilePath (reads it) and the progress text (shows
     * it plus one). It is set to 0 before a run and again in doFinally.
     */
    private int currentIndex;//当前处理的文件index
    /**
     * Used directly as the atempo factor and inverted for setpts. With 1.1 the video gets
     * setpts=0.90909...*PTS and the audio gets atempo=1.1.
     */
    private float playSpeed = 1.1f;//倍速

    private String fromSource;//来源
    /**
     * Seconds removed from both the start and the end. A 10000 ms clip with 0.5 gives -ss 0.5 -t
     * 9.0.
     */
    private float cutDuration = 0.5f;//掐头去尾时长
    /**
     * Passed with delFrameMode to the presenter's delFrameAction after a conversion succeeds.
     */
    private int delFrameRatio = 3;//抽帧数
    private int delFrameMode = 0;
    /**
     * Inserted as the alls strength of the noise filter, for example noise=alls=20:allf=t+u.
     */
    private int noiseRatio = 20;//噪点程度
    /**
     * Degrees, turned into radians inside the rotate expression: 2 becomes rotate=2*PI/180.
     */
    private int tiltDegree = 2;//倾斜度

    /**
     * Its kuang ratio sets the inner video size in the filter (x, y) and the preview padding.
     */
    private BackgroundBean kuangBean = new BackgroundBean();//框边bean
    /**
     * Background image or .mp4 path. A .mp4 suffix decides whether its size is probed as a video
     * or as an image, and whether its duration is compared with the source.
     */
    private String bgPicPath;

    /**
     * The same instance is handed to ColorAdjustDialog, so whatever the dialog changes on it is
     * what getColorFilter later reads.
     */
    private ColorAdjustBean colorBean = new ColorAdjustBean();//调色
    /**
     * Created lazily the first time scaling is switched on.
     */
    private ScaleConfig scaleBean;
    private TextConfig txtBean = new TextConfig();//文字
    /**
     * An empty string means no follow-up command. It is set from the AddCmdActivity result (701)
     * and cleared by clearCmdButton.
     */
    private String extraCmd = "";

    /**
     * The view is flipped first, so the dialog opens only when the click turned color adjustment
     * on. Turning it off keeps colorBean but stops it being used.
     */
    private void onColorFilterClick(View v) { toggleChecked(v);
        if (colorCheck.isChecked()) {
            new ColorAdjustDialog(this, colorBean).show();
        }
    }

    /**
     * Returning true consumes the long press, so the normal click (opening the video picker) does
     * not also fire.
     */
    private boolean onFrameLongClick(View view) {
        frameCheck.setVisibility(View.VISIBLE);
        ToastUtils.showShort("已显示");
        return true;
    }

    private void onFrameBtnClick(View v) {
        new DelFrameDialog(this).show();

    }

    /**
     * Switching frame removal on warns that it runs extra passes, and offers a Snackbar action
     * that opens the ratio dialog.
     */
    private void onFrameClick(View v) { toggleChecked(v);
        if (frameCheck.isChecked()) {
            ToastUtils.showLong("抽帧补帧 选项会处理多次，速度慢，部分手机会处理失败");
            Snackbar.make(v, "当前抽帧数：" + delFrameRatio, Snackbar.LENGTH_SHORT).setAction(R.string.text_setting, this::onFrameBtnClick).show();
        }
    }

    private void onTiltDialogClick(View v) {
        new TiltDialog(this).show();
    }

    private void onTiltClick(View v) { toggleChecked(v);
        if (tiltCheck.isChecked()) {
            Snackbar.make(v, "倾斜度数：" + tiltDegree + "度", Snackbar.LENGTH_SHORT).setAction(R.string.text_setting, this::onTiltDialogClick).show();
        }
    }

    /**
     * The permission request is only started, not awaited: startProcessing is called right after,
     * whatever the user answers.
     */
    private void onStoragePermissionClick(View view) {
        if (!new PermissionTipDialogs().hasStoragePermission(this)) {
            new RxPermissions(this).request("android.permission.WRITE_EXTERNAL_STORAGE").subscribe();
        }
        startProcessing();
    }

    /**
     * Request code 301 comes back to onActivityResult, which passes the "pic" extra to loadBgPic.
     */
    private void onPickPicClick(View view) { startActivityForResult(new Intent(this, BackgroundPickActivity.class), 301); }

    /**
     * Hides the clicked view and reveals the frame settings layout.
     */
    private void onHideClick(View v) { v.setVisibility(View.GONE);
        this.findViewById(R.id.kuangSettingLayout).setVisibility(View.VISIBLE);
    }

    /**
     * Turning the frame off also removes the padding and background that showPreview added to the
     * preview.
     */
    private void onKuangClick(View v) { toggleChecked(v);
        if (kuangCheck.isChecked()) {
            new BoxSettingDialog(this).show();
        } else {
            bgImage.setPadding(0, 0, 0, 0);
            bgImage.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    private void onReverseClick(View v) { toggleChecked(v); }

    private void onHflipClick(View v) { toggleChecked(v); }

    private void onMuteClick(View v) { toggleChecked(v); }

    private void onMetaClick(View v) { toggleChecked(v); }

    /**
     * The match is case-sensitive, so "a.MP4" is rejected here although isValidVideo accepts it.
     */
    public static boolean acceptMp4Name(File dir, String name) { return name.endsWith(".mp4"); }

    /**
     * Overlay needs at least two .mp4 files in the storage directory. Otherwise the check is
     * undone and a download fragment is opened, targeting that directory. overlayBean is created
     * once and reused by later dialogs.
     */
    private void onMultiDownloadClick(final View v) { toggleChecked(v);
        if (overlayCheck.isChecked()) {
            final File defDir = new VideoFileUtils().getStorageDir();
            File[] fileArray = defDir.listFiles((dir, name) -> acceptMp4Name(dir, name));
            if (fileArray == null || fileArray.length < 2) {
                // Flipping again cancels the toggle that toggleChecked just made, so the option
                // stays off.
                overlayCheck.setChecked(!overlayCheck.isChecked());
                DownLzFrag.newInstance("https://share.example/overlay", defDir.getPath()).show(getSupportFragmentManager(), "down");
                return;
            }
            if (overlayBean == null) {
                overlayBean = new OverlayBean();
            }
            new OverlayDialog(this, overlayBean).show();
        }
    }

    private void onTrimDialogClick(View v) {
        new CutDurationDialog(this).show();
    }

    /**
     * Shows the current trim seconds, with an action that opens CutDurationDialog.
     */
    private void onTrimClick(View v) { toggleChecked(v);
        if (trimCheck.isChecked()) {
            Snackbar.make(v, "掐头去尾秒数：" + cutDuration, Snackbar.LENGTH_SHORT).setAction(R.string.text_setting, this::onTrimDialogClick)
                    .show();
        }
    }

    private void onNoiseDialogClick(View v) {
        new NoiseSettingDialog(this).show();
    }

    private void onNoiseClick(View v) { toggleChecked(v);
        if (noiseCheck.isChecked()) {
            Snackbar.make(v, "当前噪点值：" + noiseRatio, Snackbar.LENGTH_SHORT).setAction(R.string.text_setting, this::onNoiseDialogClick).show();
        }
    }

    private void onTxtDialogClick(View v) {
        new TextStyleDialog(this, txtBean).show();
    }

    /**
     * The font library is set up before the title is restored from the "last_font_title"
     * preference. An empty title means no earlier setting, so the style dialog opens at once;
     * otherwise the earlier title is reused and the dialog is offered through the Snackbar.
     */
    private void onFontClick(View v) { toggleChecked(v);
        if (fontCheck.isChecked()) {
            new CommandHelper().setupFontLibrary();
            String keyTitle = "last_font_title";
            String title = (String) PrefsHelper.get(keyTitle, "");
            txtBean.setTitle(title);
            if (TextUtils.isEmpty(title)) {
                new TextStyleDialog(this, txtBean).show();
            } else {
                txtBean.setTitle(title);
                Snackbar.make(v, "使用上次设置", Snackbar.LENGTH_SHORT).setAction(R.string.text_setting, this::onTxtDialogClick).show();
            }
        }
    }

    private void onSpeedDialogClick(View v) {
        new SpeedDialog(this).show();
    }

    /**
     * Shows the current speed factor, with an action that opens SpeedDialog.
     */
    private void onSpeedClick(View v) { toggleChecked(v);
        if (speedCheck.isChecked()) {
            Snackbar.make(v, "当前倍速值：" + playSpeed, Snackbar.LENGTH_SHORT).setAction(R.string.text_setting, this::onSpeedDialogClick).show();
        }
    }

    private void onCurvesClick(View v) { toggleChecked(v); }

    private void onBitrateClick(View v) { toggleChecked(v); }

    private void onFpsClick(View v) { toggleChecked(v); }

    private void onUnsharpClick(View v) { toggleChecked(v); }

    /**
     * If only metadata removal or mute is on, it returns plain stream-copy arguments. Otherwise
     * the order is: base inputs from the presenter, optional overlay and light-sweep inputs, trim
     * options, one -filter_complex string, encoder and stream maps, bitrate and pixel format, and
     * the output path last.
     */
    public String[] allInOne(Uri src, String dist, long duration) {
        if (isCopyOnly()) {
            return buildCopyArgs(src, dist);
        }
        // Inner size for the frame filter. With w=1920, h=1080 and ratio 0.8: x=1536, y=864.
        float ratio = kuangBean.getKuangRatio();
        int[] size = CommandBuilder.getUriVideoSize(src);
        int w = size[0];
        int h = size[1], x = (int) (w * ratio), y = (int) (h * ratio);
        boolean vertical = false;
        // Only a landscape source checks the background. A portrait background sets vertical, so
        // the background input is rotated first.
        if (w > h) {
            int[] bgSize;
            if (bgPicPath.toLowerCase().endsWith(".mp4")) {
                bgSize = CommandBuilder.getUriVideoSize(Uri.fromFile(new File(bgPicPath)));
            } else {
                bgSize = Utils.getImgSize(bgPicPath);
            }
            // The length check guards against a size array with fewer than two entries.
            if (bgSize.length > 1 && bgSize[0] < bgSize[1]) {
                vertical = true;
            }
        }
        boolean needMute = false;
        // When the background video is longer than the source, needMute makes the command add
        // -shortest so output stops with the shorter stream; it does not remove audio.
        if (bgPicPath.toLowerCase().endsWith(".mp4") && CommandBuilder.getUriDurationMillis(src) < CommandBuilder.getFileDurationMillis(bgPicPath)) {
            needMute = true;
        }
        final List<String> list = new ArrayList<>();
        mPresenter.setBaseCmd(list, bgPicPath, src);
        boolean overlayAdded = false;
        // Adds a video input looped without end (-stream_loop -1) and a picture input. Any
        // exception is printed and overlayAdded stays false, so no overlay filter is appended.
        if (overlayCheck.isChecked()) {
            try {
                final File default0 = new VideoFileUtils().pickRandomFile();
                final File target = overlayBean.isRandom() ? default0 : new File(overlayBean.getVideoPath());
                File randomPic = new VideoFileUtils().getDefaultFile();
                list.add("-stream_loop");
                list.add("-1");
                list.add("-i");
                list.add(target.getPath());
                list.add("-i");
                list.add(randomPic.getPath());
                // The looped input never ends on its own, so -shortest is required to end the
                // output.
                needMute = true;
                overlayAdded = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The overlay adds two inputs ahead of the light-sweep image, which moves the sweep
        // image's input index from 2 to 4.
        int overlayIndex = overlayAdded ? 4 : 2;
        if (saoguangCheck.isChecked()) {
            list.add("-i");
            list.add(saoguangFile.getPath());
        }

        // Placed after the inputs, these act on the output. -t is the duration minus twice the
        // cut: 8000 ms with 1.0 gives 6.0.
        if (trimCheck.isChecked()) {
            list.add("-ss");
            list.add(String.valueOf(cutDuration));
            list.add("-t");
            list.add(duration / 1000F - cutDuration * 2 + "");
        }
        list.add("-filter_complex");

        String filter0;
        // The presenter template receives w, h, x, y. Blur inserts boxblur before the first [bg]
        // label, and video scale replaces the first "crop" with "scale".
        if (kuangCheck.isChecked()) {
            filter0 = mPresenter.getFilterBase(src, dist);
            filter0 = String.format(filter0, w, h, x, y);
            if (kuangBean.isMohu()) { //模糊背景
                filter0 = filter0.replaceFirst("\\[bg\\]", ",boxblur=25:5[bg]");
            }
            if (kuangBean.isVideoScale()) {
                filter0 = filter0.replaceFirst("crop", "scale");
            }
        } else { //无框
            // With no frame, the chain starts from input 1. Every later effect is appended with a
            // leading comma and continues this chain.
            filter0 = "[1]split=1";
        }
        if (overlayAdded) {
            filter0 = filter0 + mPresenter.getOverlayFilter(overlayBean);
        }

        // Every "[0]scale" becomes "[0]transpose=1,scale", rotating the portrait background a
        // quarter turn before scaling.
        if (vertical) {//竖屏背景，先旋转转成横屏再处理
            filter0 = filter0.replace("[0]scale", "[0]transpose=1,scale");
        }
        // Filters run in the order they are appended below, so moving an append changes the order
        // in which effects apply.
        StringBuilder filterBuilder = new StringBuilder(filter0);
        if (colorCheck.isChecked()) {
            filterBuilder.append(mPresenter.getColorFilter(colorBean));
        }
        if (noiseCheck.isChecked()) {
            // allf=t+u asks for noise that changes each frame (temporal) with a uniform
            // distribution.
            filterBuilder.append(",noise=alls=" + noiseRatio + ":allf=t+u");
        }
        if (tiltCheck.isChecked()) {
            filterBuilder.append(",rotate=" + tiltDegree + "*PI/180");
        }
        if (reverseCheck.isChecked()) {
            filterBuilder.append(",reverse");
        }
        if (hflipCheck.isChecked()) {
            filterBuilder.append(",hflip");
        }
        if (curvesCheck.isChecked()) {
            filterBuilder.append(",curves=preset=vintage");
        }

        if (unsharpCheck.isChecked()) {
            filterBuilder.append(",unsharp");
        }

        if (lutCheck.isChecked()) {
            // Setting both chroma planes to 128 removes the colour and leaves a grayscale picture.
            filterBuilder.append(",lutyuv=u=128:v=128");
        }

        // posType 4 uses the x/y expressions returned for request 502. Types 0 to 3 and the
        // default centre the text horizontally and pick a vertical expression; type 1, for
        // example, gives (h-th)/2, which is vertically centred.
        if (fontCheck.isChecked() && txtBean.getTitle() != null) {
            String fontLib = (String) PrefsHelper.get("font_library_path", "/system/fonts/DroidSans.ttf");
            String titleStr = txtBean.getTitle(), x_str, y_str;
            switch (txtBean.getPosType()) {
                case 4:
                    x_str = txtBean.getxStr();
                    y_str = txtBean.getyStr();
                    break;
                case 0:
                    x_str = "(w-tw)/2";
                    y_str = "(h-th)/16*2";
                    break;
                case 1:
                    x_str = "(w-tw)/2";
                    y_str = "(h-th)/2";
                    break;
                case 2:
                    x_str = "(w-tw)/2";
                    y_str = "(h-th)/6*12";
                    break;
                case 3:
                    x_str = "(w-tw)/2";
                    y_str = "(h-th)/8*7";
                    break;
                default:
                    x_str = "(w-tw)/2";
                    y_str = "(h-th)/8";
            }
            // Locale.US keeps %f with a dot decimal separator. The enable expression shows the
            // text only between the start and end times.
            filterBuilder.append(String.format(Locale.US, ",drawtext=fontfile=%s:text='%s':x=%s:y=%s:fontsize=%d:fontcolor=%s:alpha=%f:enable='between(t,%f,%f)'"
                    , fontLib, titleStr, x_str, y_str, txtBean.getFontSize(), txtBean.getFontColor(), txtBean.getAlpha(), txtBean.getStartT(), txtBean.getEndT()));
        }
        // flashBean is non-null only while flashCheck is on (see onFlashClick), so the null test
        // acts as the switch.
        if (flashBean != null) {
            filterBuilder.append(mPresenter.getAngleFilter(flashBean));
        }
        if (scaleCheck.isChecked()) {
            filterBuilder.append(mPresenter.getScaleStr(src, size, getScaleBean()));
        }
        if (saoguangCheck.isChecked()) {
            // overlayIndex tells the sweep filter which input holds the gradient image.
            filterBuilder.append(mPresenter.getSaoGuangFilter(saoguangBean, overlayIndex, w, h));
        }
        // Labels the current chain [rev] and starts a new chain that retimes it into [v]. Audio
        // from input 1 is sped up into [a] unless mute is on.
        if (speedCheck.isChecked()) {
            filterBuilder.append("[rev];[rev]setpts=" + 1.0f / playSpeed + "*PTS[v]");
            if (!muteCheck.isChecked()) {
                filterBuilder.append(";[1:a]atempo=" + playSpeed + "[a]");
            }
        }
        list.add(filterBuilder.toString());
        // Raises the muxing queue limit; the value 9999 is passed as given.
        list.add("-max_muxing_queue_size");
        list.add("9999");
        // The hardware choice decides the encoder here and, below, the bitrate handling and the
        // pixel format.
        boolean useHw = ConfigStore.isDefaultEnabled();
        list.add("-c:v");
        list.add(useHw ? "h264_mediacodec" : "libx264");
        // Labelled outputs must be mapped explicitly. Without speed, the unlabelled filter output
        // is mapped by FFmpeg automatically, and "1:a?" adds input 1's audio only if it exists.
        if (speedCheck.isChecked()) {
            list.add("-map");
            list.add("[v]");
            if (!muteCheck.isChecked()) {
                list.add("-map");
                list.add("[a]");
            }
        } else {
            list.add("-map");
            list.add("1:a?");
        }
        // -an is added when mute is on or when CommandBuilder.hasVideoTrack(src) returns false.
        if (muteCheck.isChecked() || !CommandBuilder.hasVideoTrack(src)) {
            list.add("-an");
        }
        if (metaCheck.isChecked()) {
            list.add("-map_metadata");
            list.add("-1");
        }
        if (fpsCheck.isChecked()) {
            list.add("-r");
            list.add("60");
        }

        // With the bitrate option, the value is twice CommandBuilder.getUriDuration(src). With
        // hardware encoding and no option, that value is scaled by the hwBitList preference: low
        // 0.8, high 1.2, shigh 1.5, anything else 1. For example, 4000000 with "high" gives
        // 4800000.
        if (bitrateCheck.isChecked()) {
            list.add("-b:v");
            list.add("" + 2 * CommandBuilder.getUriDuration(src));
        } else if (useHw) {
            list.add("-b:v");
            float bitratePercent = 1;
            String hwBitList = PreferenceManager.getDefaultSharedPreferences(App.context).getString("hwBitList", "same");
            if (hwBitList.equalsIgnoreCase("low")) {
                bitratePercent = 0.8F;
            } else if (hwBitList.equalsIgnoreCase("high")) {
                bitratePercent = 1.2F;
            } else if (hwBitList.equalsIgnoreCase("shigh")) {
                bitratePercent = 1.5F;
            }
            list.add("" + (long) (CommandBuilder.getUriDuration(src) * bitratePercent));
        }
        if (needMute) {
            list.add("-shortest");
        }
        // nv12 is requested for the mediacodec encoder. The software path sets yuv420p only when
        // curves is on.
        if (useHw) {
            list.add("-pix_fmt");
            list.add("nv12");
        } else {
            if (curvesCheck.isChecked()) {
                list.add("-pix_fmt");
                list.add("yuv420p");
            }
        }
        list.add(dist);
        return list.toArray(new String[0]);
    }

    /**
     * Every switch handler flips its view through this method first. Any view passed in must be a
     * CheckedTextView, or the cast throws.
     */
    private void toggleChecked(View v) {
        ((CheckedTextView) v).setChecked(!((CheckedTextView) v).isChecked());
    }

    /**
     * Choice 0 opens the gallery multi-picker (result 142), and choice 1 opens the folder chooser
     * (result 161).
     */
    private void onSourceChosen(DialogInterface dialog, int order) {
        if (order == 0) { //相册多选
            MediaSelectActivity.selectMultiVideo(this, 142, 999);
        } else if (order == 1) {
            openFolderPicker();
        }
    }

    @Override
    public void initListener() {
        // Clears the follow-up command and hides this button until a new command is added.
        clearCmdButton.setOnClickListener(v -> {
            extraCmd = "";
            cmdStatusText.setText(R.string.tip_cmd_none);
            clearCmdButton.setVisibility(View.GONE);
        });
        // The current command is sent along so it can be edited; the result comes back as request
        // 701.
        findViewById(R.id.addCmdView).setOnClickListener(v -> {
            Intent i = new Intent(this, AddCmdActivity.class);
            i.putExtra("cmd", extraCmd);
            startActivityForResult(i, 701);
        });
        findViewById(R.id.chooseVideos).setOnClickListener(v -> MediaSelectActivity.selectMultiVideo(this, 142, 999));

        findViewById(R.id.chooseVideos).setOnLongClickListener(this::onFrameLongClick);
        findViewById(R.id.backBtn).setOnClickListener(this::onHideClick);
        kuangCheck.setOnClickListener(this::onKuangClick);
        reverseCheck.setOnClickListener(this::onReverseClick);
        muteCheck.setOnClickListener(this::onMuteClick);
        hflipCheck.setOnClickListener(this::onHflipClick);
        metaCheck.setOnClickListener(this::onMetaClick);
        unsharpCheck.setOnClickListener(this::onUnsharpClick);
        fpsCheck.setOnClickListener(this::onFpsClick);
        // lutCheck is wired to onCurvesClick, and curvesCheck directly to toggleChecked; both only
        // flip their view.
        lutCheck.setOnClickListener(this::onCurvesClick);
        bitrateCheck.setOnClickListener(this::onBitrateClick);
        saoguangCheck.setOnClickListener(this::onSaoguangClick);
        flashCheck.setOnClickListener(this::onFlashClick);
        scaleCheck.setOnClickListener(this::onScaleClick);
        overlayCheck.setOnClickListener(this::onMultiDownloadClick);
        trimCheck.setOnClickListener(this::onTrimClick);
        noiseCheck.setOnClickListener(this::onNoiseClick);
        fontCheck.setOnClickListener(this::onFontClick);
        speedCheck.setOnClickListener(this::onSpeedClick);
        colorCheck.setOnClickListener(this::onColorFilterClick);
        curvesCheck.setOnClickListener(this::toggleChecked);
        frameCheck.setOnClickListener(this::onFrameClick);
        tiltCheck.setOnClickListener(this::onTiltClick);
        startButton.setOnClickListener(this::onStoragePermissionClick);
        findViewById(R.id.picBtn).setOnClickListener(this::onPickPicClick);
    }

    /**
     * The settings fragment needs the first selected video. With no video it shows a toast and
     * returns, leaving the switch on.
     */
    private void onScaleClick(View v) { toggleChecked(v);
        if (scaleCheck.isChecked()) {
            if (scaleBean == null) {
                scaleBean = new ScaleConfig();
            }
            final Uri src = videoList.peek();
            if (src == null) {
                ToastUtils.showLong("文件路径为空");
                return;
            }
            ScaleSettingsFragment.newInstance(scaleBean, src).show(getSupportFragmentManager(), "scale");
        }
    }

    /**
     * The index is reset before the run, and the screen is kept on. The Observable runs
     * processVideos, is bound to the activity's DESTROY event, and resets the index and the start
     * button in doFinally.
     */
    public void startProcessing() {
        currentIndex = 0;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        final Observable<Bundle> observable = Observable.create(this::processVideos);
        observable.compose(RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY)).doFinally(this::resetIndex).subscribe(new BaseObserver<Bundle>(this) {
            @Override
            public void onSuccess(Bundle bundle) { handleBundle(bundle); }

            private void handleBundle(Bundle bundle) {
                // An exeRs of -1 marks a progress update. Any other value is a final result, which
                // ExportProgressHelper handles.
                int executeRs = bundle.getInt("exeRs", -1);
                if (executeRs == -1) {
                    //progress
                    String percentage = bundle.getString("percent");
                    // For example, index 0 of 3 videos with percent "42" shows "正在处理1/3...42%".
                    String progressTxt = String.format(Locale.getDefault(), "正在处理%d/%d...%s", currentIndex + 1, videoList.size(), percentage + "%");
                    showLoading(progressTxt);
                } //命令本身的执行结果
                else {
                    ExportProgressHelper.handleResultBundle(bundle);
                }
            }

        });
    }

    private void resetIndex() {
        currentIndex = 0;
        updateStartButton();
    }

    /**
     * If the home navigation bar exists and its last item is not the subscribe item, it returns
     * without emitting anything. One Bundle is reused for every video, so keys from an earlier
     * video stay until they are overwritten.
     */
    private void processVideos(ObservableEmitter<Bundle> emitter) {
        final BottomNavigationView navigationBarView = HomeActivity.navView;
        if (navigationBarView != null) {
            final Menu menu = navigationBarView.getMenu();
            final MenuItem subscribeItem = menu.getItem(menu.size() - 1);
            if (subscribeItem.getItemId() != R.id.navigation_subscribe) {
                return;
            }
        }
        int code;
        String dist, bg;
        Bundle bundle = new Bundle();
        long duration, start = System.currentTimeMillis();
        // getFilePath reads videoList.get(currentIndex), so this bound keeps the call within
        // range.
        while (currentIndex < videoList.size()) {
            final Uri src = getFilePath();
            if (src == null) { break; }
            bundle.putParcelable("srcVideo", src);
            duration = CommandBuilder.getUriDurationMillis(src);

            ExportProgressHelper.runWithProgress(emitter, bundle, duration);
            dist = MediaFiles.getMoviesFilesPath(null);
            final String[] cmdArray = allInOne(src, dist, duration);
            // The returned code is compared with MergeStatusCodes.SUCCESS. A failed video is
            // skipped, and the loop moves on to the next one.
            code = (ReturnCodeParser.parseReturnCodeArray(cmdArray)); //执行命令
            boolean isValidFile = Md5Calculator.isVerified();
            if (code == MergeStatusCodes.SUCCESS && isValidFile) {
                //执行附加命令
                if (!TextUtils.isEmpty(extraCmd)) {
                    // The follow-up command works on the first output, so progress uses that
                    // file's duration, and dist then points to the command's result.
                    duration = CommandBuilder.getFileDurationMillis(dist);
                    ExportProgressHelper.runWithProgress(emitter, bundle, duration);
                    dist = mPresenter.nextCmd(dist, extraCmd);
                    bundle.putString("rsVideo", dist);
                }
                // With frame removal on, the presenter gets the bundle for further passes instead
                // of the video being saved here.
                if (frameCheck.isChecked()) {
                    mPresenter.delFrameAction(bundle, delFrameRatio, delFrameMode);
                } else {
                    bg = MediaFiles.saveVideoPath(dist, true).toString();
                    bundle.putString("rsVideo", bg);
                }
            }
            ++currentIndex;
            // Puts the shared bundle back into progress mode for the next video.
            bundle.putInt("exeRs", -1);
        }
        long end = System.currentTimeMillis();
        SignatureUtils.logWarning(BaseActivity.TAG, "all in one spendtime: " + (end - start));
        // The final emission reports SUCCESS with whatever rsVideo the bundle last held, whatever
        // the per-file codes were.
        bundle.putInt("exeRs", MergeStatusCodes.SUCCESS);
        emitter.onNext(bundle);
        emitter.onComplete();
    }

    /**
     * The start button is enabled exactly when at least one video is selected.
     */
    private void updateStartButton() {
        if (videoList != null && !videoList.isEmpty()) {
            startButton.setEnabled(true);
        } else {
            startButton.setEnabled(false);
        }
    }

    @Override
    public FilterPresenter createPresenter() { return new FilterPresenter(); }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_video_effect, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The chooser offers gallery multi-select or a folder; each choice is handled in
        // onSourceChosen.
        if (item.getItemId() == R.id.action_choose) {
            new AlertDialog.Builder(this)
                    .setItems(new String[]{"相册多选", "选择文件夹"}, this::onSourceChosen).show();
        } else if (item.getItemId() == R.id.action_settings) {
            startActivity(SettingsActivity.class);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Results are dispatched by request code: 301 background, 161 folder, 142 gallery, 323 overlay
     * video, 502 text position, 701 follow-up command.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 301 && resultCode == Activity.RESULT_OK) {
            String bgPath = data.getStringExtra("pic");
            try {
                loadBgPic(bgPath);
            } catch (Exception e) {
                ToastUtils.showLong("获取本地图片失败");
            }
        } else if (requestCode == 161 && resultCode == Activity.RESULT_OK) {
            // Only files that pass isValidVideo are taken. An empty or unreadable folder keeps the
            // previous list.
            String selectPath = FileChooser.obtainResult(data).path;
            File folder = new File(selectPath);
            File[] fileArray = folder.listFiles(file -> isValidVideo(file));
            if (fileArray == null || fileArray.length == 0) {
                ToastUtils.showLong("此文件夹里没有找到视频文件");
                return;
            }
            videoList.clear();
            for (File file : fileArray) {
                videoList.add((Uri.fromFile(file)));
            }
            ToastUtils.showLong("已选择" + fileArray.length + "个视频");
            showPreview(videoList.peek());
        } else if (requestCode == 142 && resultCode == Activity.RESULT_OK) {
            final List<Uri> result = MediaPicker.getSelectionList(data);
            // An empty selection closes the activity.
            if (result == null || result.isEmpty()) {
                finish();
                return;
            }
            //初始化播放地址
            videoList.clear();
            ToastUtils.showLong("选择了" + result.size() + "个视频");
            videoList.addAll(result);
            showPreview(videoList.peek());
        } else if (requestCode == 323) {
            if (resultCode == Activity.RESULT_OK) {
                String target = MediaSelectActivity.obtainRs(data);
                if (overlayBean != null) {
                    overlayBean.setVideoPath(target);
                }
            } else {
                if (overlayBean != null) {
                    overlayBean.setRandom(false);
                }
            }
        } else if (requestCode == 502) {
            if (resultCode == Activity.RESULT_OK) {
                String xStr = data.getStringExtra("x");
                String yStr = data.getStringExtra("y");
                // posType 4 makes allInOne use these custom x/y expressions.
                txtBean.setPosType(4);
                txtBean.setxStr(xStr);
                txtBean.setyStr(yStr);
            }
        } else if (requestCode == 701 && resultCode == Activity.RESULT_OK) {
            extraCmd = data.getStringExtra("cmd");
            cmdStatusText.setText("已添加指令");
            clearCmdButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Accepts a regular file whose name ends in .mp4 in any case, that is larger than 100 bytes
     * and does not start with a dot. "clip.MP4" of 2 MB passes; ".clip.mp4" and an empty "a.mp4"
     * do not.
     */
    public static boolean isValidVideo(File file) {
        if (!file.isFile()) {
            return false;
        }
        String name = file.getName();
        if (!name.matches(".*\\.(?i)(mp4)")) {
            return false;
        } else if (file.length() <= 100) {
            return false;
        } else {
            //过滤特殊名称
            return !name.startsWith(".");
        }
    }

    @Override
    public int getLayoutId() { return new AliNative().getLayout("one"); }

    /**
     * Fields must be found here before initListener uses them. The sweep image path sits in the
     * cache directory, and clearCmdButton stays hidden until a command is added.
     */
    @Override
    public void initView() {
        saoguangFile = new File(getCacheDir(), "saoguang.png");
        clearCmdButton = findViewById(R.id.clearCmdButton);
        clearCmdButton.setVisibility(View.GONE);
        kuangCheck = findViewById(R.id.kuangCheck);
        reverseCheck = findViewById(R.id.reverseCheck);
        saoguangCheck = findViewById(R.id.saoguangCheck);
        hflipCheck = findViewById(R.id.hflipCheck);
        metaCheck = findViewById(R.id.metaCheck);
        muteCheck = findViewById(R.id.muteCheck);
        fontCheck = findViewById(R.id.fontCheck);
        speedCheck = findViewById(R.id.speedCheck);
        unsharpCheck = findViewById(R.id.unsharpCheck);
        trimCheck = findViewById(R.id.trimCheck);
        colorCheck = findViewById(R.id.colorCheck);
        overlayCheck = findViewById(R.id.overlayCheck);
        fpsCheck = findViewById(R.id.fpsCheck);
        bitrateCheck = findViewById(R.id.bitrateCheck);
        scaleCheck = findViewById(R.id.scaleCheck);
        curvesCheck = findViewById(R.id.curvesCheck);
        frameCheck = findViewById(R.id.frameCheck);
        noiseCheck = findViewById(R.id.noiseCheck);
        lutCheck = findViewById(R.id.lutCheck);
        flashCheck = findViewById(R.id.flashCheck);
        tiltCheck = findViewById(R.id.tiltCheck);

        bgImage = findViewById(R.id.bgImage);
        startButton = findViewById(R.id.startButton);
        previewContainer = findViewById(R.id.previewContainer);
        cmdStatusText = findViewById(R.id.cmdStatusText);
        AdHelper adHelper = new AdHelper(this);
        adHelper.showSmallBannerAd(findViewById(R.id.adContainer));
    }

    /**
     * An empty path is ignored and bgPicPath stays as it was. Otherwise the path is stored and the
     * image loads as bgImage's background.
     */
    private void loadBgPic(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        this.bgPicPath = path;
        Glide.with(App.context).load(bgPicPath).into(new SimpleTarget<Drawable>() {

            @Override
            public void onResourceReady(final Drawable resource, final Transition<? super Drawable> transition) {
                bgImage.setBackground(resource);
            }
        });
    }

    /**
     * Fits the first frame inside the container while keeping its aspect ratio. Container 1000x500
     * and frame 1920x1080: 0.5625 > 0.5, so the width becomes 888 and the height stays 500. With
     * frame ratio 0.8 the padding is 88 on the sides and 50 at top and bottom.
     */
    private void showPreview(final Uri src) {
        //显示预览图
        int w = previewContainer.getMeasuredWidth();
        int h = previewContainer.getMeasuredHeight();
        final int finalW = w;
        final int finalH = h;
        final CustomTarget<Drawable> target = new CustomTarget<Drawable>() {
            @Override
            public void onLoadCleared(Drawable placeholder) {
            }

            @Override
            public void onResourceReady(Drawable resource,
                                        Transition<? super Drawable> transition) {
                int drawableWidth = resource.getIntrinsicWidth();
                int drawableHeight = resource.getIntrinsicHeight();

                int newWidth = finalW;
                int newHeight = finalH;
                if (drawableHeight * (1.0F) / drawableWidth > finalH * (1.0F) / finalW) {
                    newWidth = (int) (drawableWidth * finalH * (1.0F) / drawableHeight);
                } else {
                    newHeight = (int) (drawableHeight * finalW * (1.0F) / drawableWidth);
                }
                ViewGroup.LayoutParams lp = bgImage.getLayoutParams();
                lp.width = newWidth;
                lp.height = newHeight;
                bgImage.setImageDrawable(resource);

                if (kuangCheck.isChecked()) {
                    int w_pad = (int) (newWidth * (1 - kuangBean.getKuangRatio()));
                    int h_pad = (int) (newHeight * (1 - kuangBean.getKuangRatio()));
                    bgImage.setPadding(w_pad / 2, h_pad / 2, w_pad / 2, h_pad / 2);
                    // Re-applies the background so it shows around the padded video.
                    loadBgPic(bgPicPath);
                }
            }
        };
        Glide.with(App.context).load(src).into(target);
        // Enables the start button, since a video has just been chosen.
        updateStartButton();
    }

    /**
     * A single-select chooser that starts from the root path; the chosen folder comes back as
     * request 161.
     */
    private void openFolderPicker() {
        ChooserOptions options = new ChooserOptions();
        options.items = Arrays.asList(Utils.getRootPath());
        options.multiSelect = false;
        options.header = "选择文件夹";
        options.message = "";
        Intent intent = FileChooser.createIntent(getApplicationContext(), options);
        startActivityForResult(intent, 161);
    }

    //是否只用复制标签
    private boolean isCopyOnly() {
        // True only when metadata removal or mute is on and every other effect is off. Then the
        // streams are copied without re-encoding.
        if (!metaCheck.isChecked() && !muteCheck.isChecked()) {
            return false;
        }
        return !kuangCheck.isChecked() && !reverseCheck.isChecked()
                && !hflipCheck.isChecked() && !fontCheck.isChecked()
                && !speedCheck.isChecked() && !unsharpCheck.isChecked()
                && !colorCheck.isChecked() && !fpsCheck.isChecked()
                && !bitrateCheck.isChecked() && !overlayCheck.isChecked()
                && !lutCheck.isChecked() && !flashCheck.isChecked()
                && !frameCheck.isChecked() && !curvesCheck.isChecked()
                && !noiseCheck.isChecked() && !saoguangCheck.isChecked()
                && !trimCheck.isChecked() && !scaleCheck.isChecked()
                && !tiltCheck.isChecked();
    }

    /**
     * FFmpegKitConfig.getSafParameterForRead turns the content Uri into an input FFmpeg can read.
     * -c copy keeps the streams as they are, so only metadata and the audio track can change.
     */
    private String[] buildCopyArgs(Uri src, String dist) {
        List<String> list = new ArrayList<>();
        list.add("-i");
        list.add(FFmpegKitConfig.getSafParameterForRead(App.context, src));
        if (metaCheck.isChecked()) {
            list.add("-map_metadata");
            list.add("-1");
        }
        if (muteCheck.isChecked() || !CommandBuilder.hasVideoTrack(src)) {
            list.add("-an");
        }
        list.add("-c");
        list.add("copy");
        list.add(dist);
        return list.toArray(new String[0]);
    }

    @Override
    public void initData() {
        initTitle(getString(R.string.menu_vedit_name));
        // The hardware-encoding hint appears only when the "isSupportMediacodec" preference is
        // true; it defaults to true.
        boolean isSupportMediacodec = (Boolean) PrefsHelper.get("isSupportMediacodec", Boolean.TRUE);
        if (isSupportMediacodec) {
            if (ConfigStore.isDefaultEnabled()) {
                ToastUtils.showShort("硬编已开启");
            } else {
                ToastUtils.showShort("开启硬编，加快处理速度");
            }
        }
        mPresenter.loadBg();
    }

    public float getPlayAscRatio() { return playSpeed; }

    public float getCutDur() { return cutDuration; }

    /**
     * Throws if currentIndex is out of range; processVideos checks the bound before calling.
     */
    public Uri getFilePath() { return videoList.get(currentIndex); }

    public int getDelFrameMode() { return delFrameMode; }

    public int getDelFrameRatio() { return delFrameRatio; }

    public BackgroundBean getKuangBean() { return kuangBean; }

    public TextConfig getTxtBean() { return txtBean; }

    public int getTiltV() { return tiltDegree; }

    public int getNoiseRatio() { return noiseRatio; }

    public ScaleConfig getScaleBean() { return scaleBean; }

    public void setTiltV(int tiltV) { this.tiltDegree = tiltV; }

    public void setTxtBean(TextConfig txtBean) { this.txtBean = txtBean; }

    @Override
    public void getIntent(Intent intent) { fromSource = intent.getStringExtra("from"); }

    public LinkedList<Uri> getVideoList() { return videoList; }

    public void setDelFrameMode(int m) { this.delFrameMode = m; }

    public void setDelFrameRatio(int r) { this.delFrameRatio = r; }

    /**
     * Refreshes the preview so the new frame ratio's padding shows at once.
     */
    public void setKuangBean(BackgroundBean kuangBean) {
        this.kuangBean = kuangBean;
        if (!videoList.isEmpty()) {
            showPreview(videoList.peek());
        }
    }

    @Override
    public void setBgPicPath(String bgPicPath) { this.bgPicPath = bgPicPath; }

    public void setNoiseRatio(int r) { this.noiseRatio = r; }

    public void setCutDur(float cutDuration) { this.cutDuration = cutDuration; }

    public void setPlayAscRatio(float ratio) { this.playSpeed = ratio; }

    public void setOverlayBean(OverlayBean ob) { this.overlayBean = ob; }

    public void setScaleBean(ScaleConfig scaleBean) { this.scaleBean = scaleBean; }

    /**
     * Null until overlay is first switched on with enough files, or until setOverlayBean is
     * called.
     */
    private OverlayBean overlayBean;
    /**
     * Non-null exactly while flashCheck is on.
     */
    private ColorLevelBean flashBean;
    private LightSweepBean saoguangBean;
    /**
     * The gradient PNG used as the light-sweep input; it is rewritten each time the effect is
     * switched on.
     */
    private File saoguangFile;

    private void onFlashDialogClick(View view) { new ColorLevelDialog(this, flashBean).show(); }

    /**
     * A fresh bean is created on every switch-on, so earlier flash settings are not kept.
     */
    private void onFlashClick(final View v) { toggleChecked(v);
        if (flashCheck.isChecked()) {
            flashBean = new ColorLevelBean();
            Snackbar.make(v, "闪烁未开启，详细设置请>>", Snackbar.LENGTH_SHORT).setAction(R.string.text_setting, this::onFlashDialogClick).show();
        } else {
            flashBean = null;
        }
    }

    private void onSaoguangPreviewClick(View view) { LightSweepFragment.newInstance(saoguangBean).show(getSupportFragmentManager(), "saoguang"); }

    /**
     * Switching on redraws a vertical transparent-white-transparent gradient, saved with the size
     * arguments 12280 and 60. It then tries to read earlier settings from sg_pre_cfg.ob. A read
     * failure is printed, and a new bean is used instead.
     */
    private void onSaoguangClick(View v) { toggleChecked(v);
        if (saoguangCheck.isChecked()) {
            //生成扫光渐变图
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
            drawable.setColors(new int[]{Color.parseColor("#00FFFFFF"), Color.parseColor("#FFFFFF"), Color.parseColor("#00FFFFFF")});
            ImageUtils.saveDrawableAsPng(drawable, saoguangFile.getPath(), 12280, 60);
            String tip = "详细设置请>>";
            try {
                File f = new File(getCacheDir(), "sg_pre_cfg.ob");
                if (f.exists()) { //加载之前的设置
                    try (ObjectInputStream stream = new ObjectInputStream(new FileInputStream(f))) {
                        Object object = stream.readObject();
                        // Only a LightSweepBean object is accepted; any other stored object leaves
                        // the default tip and a new bean.
                        if (object instanceof LightSweepBean) {
                            saoguangBean = (LightSweepBean) object;
                            tip = "使用上次的扫光设置>>";
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (saoguangBean == null) {
                saoguangBean = new LightSweepBean();
            }
            Snackbar.make(v, tip, Snackbar.LENGTH_SHORT).setAction(R.string.text_setting, this::onSaoguangPreviewClick).show();
        } else {
            saoguangBean = null;
        }
    }
}
