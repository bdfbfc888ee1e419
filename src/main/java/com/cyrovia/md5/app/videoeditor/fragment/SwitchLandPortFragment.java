/*
 * Converts one or more picked videos to new dimensions with FFmpegKit. The output uses either the
 * width and height typed into the two fields or, when the checkbox is ticked, a crop-and-scale
 * into a fixed portrait or landscape frame. onActivityResult stores the picked paths and fills the
 * fields from the first video's size. The save item then calls startProcessing, which keeps the
 * screen on and runs processVideos inside an Observable bound to the fragment's destroy event,
 * with a progress dialog shown on subscribe and removed in finishProcessing. processVideos reports
 * progress through one shared Bundle and ends by emitting it with the last output path and the
 * combined status for ExportProgressHelper.handleResultBundle.
 */
package com.cyrovia.md5.app.videoeditor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.ads.AdHelper;
import lifecycle.RxLifecycleUtils;
import app.ffmpeg.CommandBuilder;
import app.ffmpeg.ExportProgressHelper;
import app.ffmpeg.MediaFiles;
import app.media6.MediaSelectActivity;
import app.net.BaseObserver;
import app.picker2.MediaPicker;
import app.util.DialogUtils;

import com.pellarex.baselib.base.BaseFragment;
import com.cyrovia.md5.R;
import com.trello.rxlifecycle3.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import strings.StringLookup;

import io.reactivex.disposables.Disposable;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.ReturnCode;

import mvp.Presenter;

import java.util.ArrayList;
import java.util.List;

/*视频横屏竖屏转换*/
public class SwitchLandPortFragment extends BaseFragment {

    /**
     * Input paths from the latest pick, replaced as a whole on each successful result.
     * processVideos reads it by index, so it must hold at least one path before processing starts.
     */
    public ArrayList selectedPaths = new ArrayList();

    @Override
    public Presenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {
        new AdHelper(getActivity()).showBannerAd((ViewGroup) rootView.findViewById(R.id.ollnllwt_frame));
    }

    @Override
    public void initListener() {
        View saveBtn = rootView.findViewById(R.id.menu_save);
        if (saveBtn != null) {
            // The null check lets the layout leave out the save item; when the item is present, it
            // is what starts processing.
            saveBtn.setOnClickListener(v -> onStartClick(v));
        }
        // Request code 301 is the one onActivityResult matches to accept the picked list.
        startButton.setOnClickListener(v -> MediaSelectActivity.selectMultiVideo(this, 301, 999));
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_portland2;
    }

    @Override
    public void initViews() {
        resolutionLabel = (TextView) rootView.findViewById(R.id.info_text);
        widthEdit = (EditText) rootView.findViewById(R.id.width_edit);
        heightEdit = (EditText) rootView.findViewById(R.id.height_edit);
        startButton = (Button) rootView.findViewById(R.id.start_behavior_button);
        keepRatioCheck = (CheckBox) rootView.findViewById(R.id.all_ratio_checkbox);
    }

    /**
     * The typed width and height are parsed once, before the loop. Integer.parseInt throws on
     * empty or non-numeric text, and Observable.create routes that exception to the observer's
     * error path before any video is converted.
     */
    private void processVideos(ObservableEmitter emitter){
        String videoPath;
        int newWidth = Integer.parseInt(widthEdit.getText().toString());
        int newHeight = Integer.parseInt(heightEdit.getText().toString());
        Bundle bundle = new Bundle();
        String input;
        // status starts as success and is overwritten by each non-success code, so it ends as the
        // last failing code; for example results success, 1, success give 1.
        int status = ReturnCode.SUCCESS;
        int rc;
        int i = 0;
        bundle.putString(StringLookup.lookup("", ""), this.videoPath);
        bundle.putInt(ExportProgressHelper.totalCountKey, selectedPaths.size());
        // The body runs before the size check, so this needs a non-empty selectedPaths; with n
        // paths it handles indexes 0 through n-1.
        do{
            bundle.putInt(ExportProgressHelper.currentIndexKey, i);
            //当前处理的视频
            input = (String) selectedPaths.get(i);
            long fileDurationMillis = CommandBuilder.getFileDurationMillis(input);
            // Progress for each video is driven by that file's duration, with the bundle carrying
            // its index and the total count.
            ExportProgressHelper.runWithProgress(emitter, bundle, fileDurationMillis);
            // Every video gets a fresh output path, but only the last one is written into the
            // result bundle after the loop.
            videoPath = MediaFiles.createVideoPath();
            // When ticked, the typed sizes are discarded and replaced by the source's own size
            // before the crop region is worked out.
            if (keepRatioCheck.isChecked()) {
                int[] fileVideoSize = CommandBuilder.getFileVideoSize(input);
                newWidth = fileVideoSize[0];
                newHeight = fileVideoSize[1];
                // For a landscape source, the region height is width*16/9. For example, 1920x1080
                // gives a 1920x3413 region, and since 1920 >= 1000 the output is 1080x1920; a
                // 960-wide source would output 720x1280.
                if (newWidth > newHeight) {
                    //横向视频 按宽度算出竖屏区域的高度
                    newHeight = (int) (newWidth * 16 / 9.0f);
                    int outW = 720;
                    int outH = 1280;
                    if (newWidth >= 1000) {
                        //宽度不小于1000时输出1080x1920
                        outW = 1080;
                        outH = 1920;
                    }
                    rc = CommandBuilder.getSessionReturnCode(FFmpegKit.executeWithArguments(CommandBuilder.buildCropScaleArgs(input, videoPath, outW, outH, newWidth, newHeight)));
                } else {
                    //竖向视频 按高度算出横屏区域的宽度
                    newWidth = (int) (newHeight * 16 / 9.0f);
                    int outW = 1280;
                    int outH = 720;
                    if (newHeight >= 1000) {
                        outW = 1920;
                        outH = 1080;
                    } else {
                        outW = 1280;
                        outH = 720;
                    }
                    rc = CommandBuilder.getSessionReturnCode(FFmpegKit.executeWithArguments(CommandBuilder.buildCropScaleArgs(input, videoPath, outW, outH, newWidth, newHeight)));
                }
            } else {
                // Unticked path: the typed sizes go straight to buildEvenSizeArgs, with no aspect
                // handling here.
                rc = CommandBuilder.getSessionReturnCode(FFmpegKit.executeWithArguments(CommandBuilder.buildEvenSizeArgs(input, videoPath, newWidth, newHeight)));
            }
            if (rc != ReturnCode.SUCCESS) status = rc;
            i++;
        }while(i != selectedPaths.size());
        // The result bundle overwrites the path entry set before the loop with the last output
        // path and adds the combined status.
        bundle.putString(StringLookup.lookup("", ""), videoPath);
        bundle.putInt(StringLookup.lookup("", ""), status);
        emitter.onNext(bundle);
        emitter.onComplete();
    }

    private void onStartClick(View v){
        startProcessing();
    }

    /**
     * Runs in doOnSubscribe, so the dialog appears before processVideos does any work.
     */
    private void showLoading(Disposable disposable){
        DialogUtils.showProgress(getActivity(), StringLookup.lookup("", ""));
    }

    /**
     * Called from doFinally, so the dialog is dismissed and the keep-on flag cleared on
     * completion, on error and on disposal alike.
     */
    private void finishProcessing() {
        DialogUtils.dismissProgress();
        cancelScreenOn();
    }

    public void cancelScreenOn() {
        getActivity().getWindow().clearFlags(128);//取消屏幕常亮
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    public void keepScreenOn() {
        getActivity().getWindow().addFlags(128);//保持屏幕常亮
    }

    @Override
    public void onActivityResult(int r, int y, Intent i) {
        super.onActivityResult(r, y, i);
        // -1 is Activity.RESULT_OK. pathList.get(0) needs the picker to return at least one path;
        // that first path becomes videoPath for the size display.
        if (r == 301 && y == -1) {
            List pathList = MediaPicker.getPathList(i);
            this.selectedPaths.clear();
            this.selectedPaths.addAll(pathList);
            this.videoPath = (String) pathList.get(0);
            updateResolutionInfo();
        }
    }

    /**
     * The try only covers building and subscribing the chain; exceptions inside processVideos
     * reach the observer instead.
     */
    public void startProcessing() {
        try{
            keepScreenOn();
            Observable.create(emitter -> processVideos(emitter))
                    .compose(RxLifecycleUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                    .doOnSubscribe(disposable -> showLoading((Disposable) disposable))
                    .doFinally(() -> finishProcessing())
                    .subscribe(new BaseObserver(null) {

                        public void handleResult(Bundle bundle) {
                            ExportProgressHelper.handleResultBundle(bundle);
                        }

                        @Override
                        public void onSuccess(Object o) {
                            handleResult((Bundle) o);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the first video's size, shows it, and prefills both fields, so the unticked path
     * defaults to the original dimensions.
     */
    public void updateResolutionInfo() {

        int[] videoSize = CommandBuilder.getFileVideoSize(this.videoPath);
        this.videoWidth = videoSize[0];
        this.videoHeight = videoSize[1];
        this.resolutionLabel.setVisibility(View.VISIBLE);
        this.resolutionLabel.setText(StringLookup.lookup("", "") + this.videoWidth + StringLookup.lookup("", "") + this.videoHeight);
        this.widthEdit.setText("" + this.videoWidth);
        this.heightEdit.setText("" + this.videoHeight);
    }

    public Button startButton;

    /**
     * The first path of the latest pick; it is used for the size display and the initial bundle
     * entry.
     */
    public String videoPath;

    public EditText heightEdit;

    public EditText widthEdit;
    public TextView resolutionLabel;
    public CheckBox keepRatioCheck;
    /**
     * Cached size of the first picked video, refreshed on each pick.
     */
    public int videoWidth;
    public int videoHeight;
}
