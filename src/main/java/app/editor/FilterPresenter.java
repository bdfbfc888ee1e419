/*
 * Presenter for the filter editor. Most methods pass straight through to FilterModel, while this
 * class builds the light-sweep and vignette fragments itself, runs one chained command step, and
 * hands frame-deletion settings to DelFrameProcessor. loadBg binds the model's Observable to the
 * presenter's lifecycle and delivers the background path to the view.
 */
package app.editor;

import lifecycle.RxLifecycleUtils;

import android.net.Uri;
import android.os.Bundle;

import app.command.CommandTask;
import app.ffmpeg.MediaFiles;
import app.ffmpeg.ReturnCodeParser;
import app.net.BaseObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import status.MergeStatusCodes;

import mvp.Presenter;

public class FilterPresenter extends Presenter<FilterContract.Model, FilterContract.View> {
    @Override
    public FilterContract.Model createModel() {
        return new FilterModel();
    }

    /**
     * Builds a moving light-sweep overlay. Input inputIndex is rotated by ±45° onto a transparent
     * square twice the frame's larger side, then slid across the preceding sgPre stream.
     */
    public String getSaoGuangFilter(LightSweepBean lightSweepBean, int inputIndex, int firstVW, int firstVH) {
        // One period is the sweep time plus the pause, in seconds. With the defaults 0.5 and 2.0
        // the period is 2.5 s and val1 is 2, so mod(t,2.5)*2 runs 0..1 during the first 0.5 s and
        // 1..5 during the pause, which carries the band out of frame.
        float interS = lightSweepBean.getSpeedTime() + lightSweepBean.getIntervalTime();//单次总时长
        String overlayIndex = inputIndex + "";
        float val1 = 1.0f / lightSweepBean.getSpeedTime();//0.5    1/x
        // Portrait frames sweep along y, and landscape or square frames sweep along x.
        if (firstVW < firstVH) {
            int angle = 45;
            // Location 0 tilts the band by -45° and moves it from y=-W down to y=H. Any other
            // value uses +45° and moves it up from y=2W+H to y=W.
            if (lightSweepBean.getLocation() == 0) {
                angle = -45;
                return String.format(Locale.US, "[sgPre];[" + overlayIndex + "]rotate=angle=" + angle + "*PI/180:ow=%d:oh=%d:fillcolor=White@0[sg1];[sgPre][sg1]overlay=x=-h/2:y='(W+H)*mod(t,%f)*%f-W'", firstVH * 2, firstVH * 2, interS, val1);
            }
            return String.format(Locale.US, "[sgPre];[" + overlayIndex + "]rotate=angle=" + angle + "*PI/180:ow=%d:oh=%d:fillcolor=White@0[sg1];[sgPre][sg1]overlay=x=-h/2:y='2*W+H-(W+H)*mod(t,%f)*%f'", firstVH * 2, firstVH * 2, interS, val1);
        }

        int angle = 45;
        //倾斜方向
        if (lightSweepBean.getLocation() == 0) {
            angle = -45;
            return String.format(Locale.US, "[sgPre];[" + overlayIndex + "]rotate=angle=" + angle + "*PI/180:ow=%d:oh=%d:fillcolor=White@0[sg1];[sgPre][sg1]overlay=x='(W+H)*mod(t,%f)*%f-H':y=-h/2", firstVW * 2, firstVW * 2, interS, val1);
        }
        return String.format(Locale.US, "[sgPre];[" + overlayIndex + "]rotate=angle=" + angle + "*PI/180:ow=%d:oh=%d:fillcolor=White@0[sg1];[sgPre][sg1]overlay=x='(W+H)*mod(t,%f)*%f-H':y=H-h/2", firstVW * 2, firstVW * 2, interS, val1);
    }

    public String getScaleStr(Uri videoUri, int[] wh, ScaleConfig scaleConfig) {
        return getModel().getScaleStr(videoUri, wh, scaleConfig);
    }

    public String getColorFilter(ColorAdjustBean cBean) {
        return getModel().getColorFilter(cBean);
    }

    public String getOverlayFilter(OverlayBean overLayBean) {
        return getModel().getOverlayFilter(overLayBean);
    }

    public void delFrameAction(Bundle params, int delFrameRatio, int rateType) {
        // The bundle is the caller's own object, so the caller's params also gain delFrameRatio
        // and delFrameMode.
        Bundle paramsCopy = params;
        paramsCopy.putInt("delFrameRatio", delFrameRatio);
        paramsCopy.putInt("delFrameMode", rateType);
        DelFrameProcessor processor = new DelFrameProcessor();
        processor.delFrameAction(paramsCopy);
    }

    /**
     * Runs one step of a command chain, from inPath into a new file under the Movies files path.
     * When the parsed return code is SUCCESS, the input file is deleted and the output path is
     * returned. Any other code returns inPath unchanged, so the chain simply skips this step.
     */
    public String nextCmd(String inPath, String cmdStr) {
        String outFilePath = MediaFiles.getMoviesFilesPath(null);
        CommandTask commandTask = new CommandTask(cmdStr);
        commandTask.setOutput(outFilePath);
        ArrayList<String> inList = new ArrayList<>(1);
        inList.add(inPath);
        commandTask.setInputList(inList);
        if (ReturnCodeParser.parseReturnCodeArray(commandTask.getActionCmd()) == MergeStatusCodes.SUCCESS) {
            try {
                // Deletion problems are ignored, because the step already counts as done once the
                // command succeeded.
                new File(inPath).delete();
            } catch (Exception e) {
            }
            return outFilePath;
        } else {
            return inPath;
        }
    }

    /**
     * The vignette angle is PI divided by the level value, so 4 gives PI/4. The flicker variant
     * adds up to PI/50 of random jitter, and eval=frame makes FFmpeg recompute that on every
     * frame.
     */
    public String getAngleFilter(ColorLevelBean colorLevelBean) {
        int classVal = colorLevelBean.getValue();
        return colorLevelBean.isShan() ? String.format(",vignette='PI/%d+random(1)*PI/50':eval=frame", classVal) : String
                .format(",vignette='PI/%d'", classVal);
    }

    public String getFilterBase(Uri firstUri, String firstPath) {
        return getModel().getFilterBase(firstUri, firstPath);
    }

    public void setBaseCmd(List<String> actionList, String inVideoPath, Uri videoUri) {
        getModel().setBaseCmd(actionList, inVideoPath, videoUri);
    }

    public void loadBg() {
        // The lifecycle binding ends the subscription together with the presenter's lifecycle, so
        // no path is delivered to the view after that point.
        getModel().loadBg()
                .compose(RxLifecycleUtils.bindToLifecycle(getLifecycleProvider()))
                .subscribe(new BaseObserver<String>(getView(), false) {
                    @Override
                    public void onSuccess(String t) {
                        FilterPresenter.this.getView().setBgPicPath(t);
                    }
                });
    }
}
