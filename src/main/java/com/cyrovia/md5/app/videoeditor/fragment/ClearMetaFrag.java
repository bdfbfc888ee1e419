/*
 * Lets the user pick several videos and, for each one, runs the command
 * MediaInfoUtil.buildClearMetaCommand builds, writing to a fresh output path. The picker result
 * (request code 102) fills selectedMedia and selectedPath and enables the start button. Starting
 * keeps the screen on and subscribes to an Observable whose body runs all commands in turn and
 * then emits one Bundle. The loading dialog appears on subscribe, and doFinally hides it and
 * clears the screen-on flag. The emitted Bundle goes to ExportProgressHelper.handleResultBundle.
 */
package com.cyrovia.md5.app.videoeditor.fragment;

import io.reactivex.disposables.Disposable;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pellarex.baselib.base.BaseFragment;
import com.cyrovia.md5.R;
import app.media6.MediaSelectActivity;
import com.cyrovia.md5.app.videoeditor.InfoActivity;
import com.trello.rxlifecycle3.android.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

import com.pellarex.baselib.base.LoadingDialog;
import app.common.PrefsHelper;

import command.CommandRunner;
import status.MergeStatusCodes;


import mvp.BasePresenter;

import r5.StringDecoder;

import lifecycle.RxLifecycleUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import media.FileUtils;
import media.MediaInfoUtil;
import app.ffmpeg.ExportProgressHelper;

import app.net.BaseObserver;

import app.ads.AdHelper;

public class ClearMetaFrag extends BaseFragment {
    /**
     * First item of the last selection; it gates the start button and is written into the result
     * bundle.
     */
    public String selectedPath;
    public ArrayList selectedMedia = new ArrayList<>();
    public View startButton;
    public Button selectButton;
    public TextView hintText;

    private void showLoadingDialog(Disposable dispose) {
        LoadingDialog.show(getActivity(), StringDecoder.decode("", ""));
    }

    /**
     * Runs from doFinally, so the dialog and screen flag are cleaned up on completion, error or
     * disposal alike.
     */
    private void onProcessFinished() {
        LoadingDialog.dismissLoading();
        cancelScreenOn();
    }

    public String outputPath = "";

    /**
     * Commands run one after another in index order, and outputPath is overwritten each pass. With
     * 3 videos, indexes 0, 1 and 2 run, and the bundle ends with currentIndexKey 2, total 3 and
     * the third output path.
     */
    private void emitClearedBundle(ObservableEmitter emitter) {
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder.decode("", ""), selectedPath);
        bundle.putInt(ExportProgressHelper.totalCountKey, selectedMedia.size());

        int i = 0;
        do {
            bundle.putInt(ExportProgressHelper.currentIndexKey, i);
            outputPath = FileUtils.newVideoPath();
            CommandRunner.execute(MediaInfoUtil
                    .buildClearMetaCommand((String) selectedMedia.get(i), outputPath));

            ++i;
        } while (i != selectedMedia.size());

        // The output path and status key are set once, after every command has returned.
        bundle.putString(StringDecoder.decode("", ""), outputPath);
        bundle.putInt(StringDecoder.decode("", ""), MergeStatusCodes.SUCCESS);
        emitter.onNext(bundle);
        emitter.onComplete();
    }

    private void pickVideos(View view) {
        // Request code 102 is what onActivityResult matches for this picker.
        MediaSelectActivity.selectMultiVideo(this, 102, 999);
    }


    public void keepScreenOn() {
        getBaseActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void cancelScreenOn() {
        getBaseActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void initData() {
        new AdHelper(getBaseActivity())
                .showBannerAd(mRootView.findViewById(R.id.ad_view));
    }

    @Override
    public void initListener() {
        selectButton.setOnClickListener((v) -> pickVideos(v));
        startButton.setOnClickListener(this::startClearing);

        mRootView.findViewById(R.id.txt_info).setOnClickListener(v -> {
            startActivity(InfoActivity.class);
        });
    }

    @Override
    public void initView() {
        selectButton = mRootView.findViewById(R.id.btn_choose_video);
        startButton = mRootView.findViewById(R.id.button_start);
        hintText = mRootView.findViewById(R.id.tv_hint);
        // The hint text is replaced only when the stored preference equals the decoded value,
        // ignoring case; a missing preference reads as "".
        String user = PrefsHelper.getString(StringDecoder.decode("", ""), "");
        String success = StringDecoder.decode("", "");
        if (user.equalsIgnoreCase(success)) {
            hintText.setText(StringDecoder.decode("", ""));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            List list = MediaSelectActivity.obtainList(data);
            selectedMedia.clear();
            selectedMedia.addAll(list);
            // The first picked item becomes selectedPath.
            selectedPath = (String) list.get(0);
        }
        // This runs for every result, including cancels, but it only ever enables the button, so a
        // button enabled by an earlier selection stays enabled.
        updateStartButton();
    }

    public void updateStartButton() {
        if (!TextUtils.isEmpty(selectedPath)) {
            startButton.setEnabled(true);
        }
    }

    public void startClearing(View v) {
        keepScreenOn();
        // The Observable is bound to the fragment lifecycle until DESTROY, so the subscription is
        // disposed when the fragment is destroyed.
        Observable.create(this::emitClearedBundle)
                .compose(RxLifecycleUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .doOnSubscribe(d -> showLoadingDialog((Disposable) d))
                .doFinally(() -> onProcessFinished())
                .subscribe(new BaseObserver(null) {
                    @Override
                    public void onResult(Object d) {
                        handleResult((Bundle) d);
                    }

                    public void handleResult(Bundle d) {
                        ExportProgressHelper.handleResultBundle(d);
                    }
                });
    }

    @Override
    public boolean useEventBus() {
        return false;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.clear_meta_frag;
    }

}
