/*
 * Turns a picked video into a motion photo. onActivityResult stores the video path, warns about
 * longer clips and enables the confirm view. onConfirmClick runs processVideo inside an
 * Observable. processVideo extracts one frame to a cover image, then MotionPhotoMerger.merge joins
 * that cover with the video into an output Uri. An emitted 1 opens MyMediaActivity and 0 shows a
 * toast.
 */
package com.cyrovia.md5.app.motion;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;

import com.pellarex.baselib.base.BaseFragment;
import com.cyrovia.md5.R;
import com.cyrovia.md5.app.media.MyMediaActivity;
import app.media6.MediaSelectActivity;
import com.cyrovia.md5.app.videoeditor.TrimVideoActivity;
import com.trello.rxlifecycle3.android.FragmentEvent;

import java.io.File;

import motion.MotionPhotoMerger;

import app.common.ToastUtils;

import app.ads.AdHelper;

import status.MergeStatusCodes;

import mvp.BasePresenter;

import app.net.BaseObserver;

import r5.StringDecoder;

import lifecycle.RxLifecycleUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import media.FileUtils;
import media.MediaInfoUtil;
import media.MergeResultChecker;

public class Video2MotionFrag extends BaseFragment {

    public Button actionButton;
    public View confirmView;
    public RadioButton noTrimRadio;

    public RadioButton selectRadio;

    public String videoPath;

    private void processVideo(ObservableEmitter emitter)
    {
        String coverImage = FileUtils.outputPathFor(null, StringDecoder.decode("", ""));

        String[] ffmpegCmd = new String[]{
                StringDecoder.decode("", ""),
                StringDecoder.decode("", ""),
                videoPath,
                StringDecoder.decode("", ""),
                StringDecoder.decode("", ""),
                StringDecoder.decode("", ""),
                coverImage};
        // With the no-trim option checked, trimTime stays 0 for the merge and the first command,
        // which has no time argument, produces the cover.
        long trimTime = 0;
        if (!noTrimRadio.isChecked())
        {
            // getDuration is treated as milliseconds here, matching the 3000 and 10000 checks
            // below. For example, 8000 gives trimTime 1000 * 8000 / 2 = 4000000, which is the
            // midpoint in microseconds. It also gives timeSeconds 8000 / 2 / 1000F = 4.0. Because
            // duration / 2L is integer division, 7001 gives 3.5 seconds.
            long duration = MediaInfoUtil.getDuration(videoPath);
            trimTime = 1000L * duration / 2L;
            float timeSeconds = duration / 2L / 1000F;
            ffmpegCmd = new String[]{
                    StringDecoder.decode("", ""),
                    StringDecoder.decode("", ""),
                    timeSeconds + "",
                    StringDecoder.decode("", ""),
                    videoPath,
                    StringDecoder.decode("", ""),
                    StringDecoder.decode("", ""),
                    StringDecoder.decode("", ""),
                    coverImage};
        }

        String[] ffmpegCmdCover = ffmpegCmd;

        int realResult = 0;
        String[] ffmmg1 = ffmpegCmdCover;
        int result = MergeResultChecker.check(ffmmg1);
        // The merge is attempted only when the frame command returns SUCCESS. Otherwise realResult
        // stays 0 and the failure toast follows.
        if (result == MergeStatusCodes.SUCCESS)
        {
            // Both inputs are passed as file Uris built from local paths. merge receives the same
            // trimTime computed above, and its boolean becomes 1 or 0.
            Uri coverImgUri = Uri.fromFile(new File(coverImage));
            Uri videoUri = Uri.fromFile(new File(videoPath));
            Uri output = FileUtils.getUri(null, StringDecoder.decode("", ""));
            boolean success = MotionPhotoMerger.merge(getContext(), coverImgUri, videoUri, trimTime, output, true);
            realResult = success ? 1 : 0;
        }

        // A single value followed by completion means onResult runs once per confirm click.
        emitter.onNext(realResult);
        emitter.onComplete();
    }


    private void pickVideo(View view)
    {
        MediaSelectActivity.selectVideo(this, 102);
    }

    @Override
    public BasePresenter createPresenter()
    {
        return null;
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_video2motion;
    }

    @Override
    public void initData()
    {
        new AdHelper(getBaseActivity()).showBannerAd((ViewGroup)mRootView.findViewById(R.id.banner_container));
    }

    @Override
    public void initListener()
    {
        actionButton.setOnClickListener(this::pickVideo);
        mRootView.findViewById(R.id.textview_trim_action).setOnClickListener((v)-> startActivity(TrimVideoActivity.class));


        confirmView.setOnClickListener(this::onConfirmClick);
    }

    @Override
    public void initView()
    {
        selectRadio = mRootView.findViewById(R.id.radiobutton_type_0);
        noTrimRadio = mRootView.findViewById(R.id.radiobutton_trim_off);
        actionButton = mRootView.findViewById(R.id.button_action);
        confirmView = mRootView.findViewById(R.id.view_func_confirm);
    }

    public void onConfirmClick(View v)
    {
        // The subscription ends on fragment DESTROY, so handleCount never runs for a destroyed
        // fragment. The Integer cast matches the 0 or 1 emitted by processVideo.
        Observable.create(this::processVideo)//
                .compose(RxLifecycleUtils.bindUntilEvent(this, FragmentEvent.DESTROY))//
                .subscribe(new BaseObserver(this){
                    @Override
                    public void onResult(Object result) {
                        handleCount((Integer)result);
                    }
                    public void handleCount(Integer count) {
                        if (count > 0)
                            startActivity(MyMediaActivity.class);
                        else
                            ToastUtils.showShort(StringDecoder.decode("", ""));
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 102 comes from pickVideo. A clip over 10000 ms gets one warning, over 3000 ms
        // another, and 3000 ms or less none. The warnings do not block confirming.
        if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            videoPath = MediaSelectActivity.obtainRs(data);
            long duration = MediaInfoUtil.getDuration(videoPath);
            if (duration > 10000){
                ToastUtils.showShort(StringDecoder.decode("", ""));
            }else if (duration > 3000){
                ToastUtils.showShort(StringDecoder.decode("", ""));
            }
        }

        // A cancelled pick keeps any earlier videoPath, so confirm stays enabled for the last good
        // selection.
        if (!TextUtils.isEmpty(videoPath))
        {
            confirmView.setEnabled(true);
        }
    }

    @Override
    public boolean useEventBus()
    {
        return false;
    }

}
