/*
 * Base for editor screens that pick one video, let a subclass react to it, and then run a
 * subclass-defined job under a progress dialog. initView schedules the picker 150 ms later.
 * onActivityResult stores the chosen path and closes the activity unless the path names an
 * existing file; otherwise it calls onVideoReady. The start button runs processVideo in an
 * Observable, where the subclass's buildOutputPath does the actual work on a shared bundle that is
 * finally passed to onProcessResult.
 */
package com.cyrovia.md5.app.videoeditor.fragment;

import lifecycle.RxLifecycleUtils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import io.reactivex.disposables.Disposable;

import app.ffmpeg.CommandBuilder;
import app.ffmpeg.ExportProgressHelper;
import app.media6.MediaSelectActivity;
import mvp.BasePresenter;
import app.net.BaseObserver;
import strings.StringLookup;
import app.util.DialogUtils;

import com.pellarex.baselib.base.BaseFragment;
import com.cyrovia.md5.R;
import com.trello.rxlifecycle3.android.FragmentEvent;

import java.io.File;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public abstract class EditorBaseFragment extends BaseFragment {

    /**
     * Request code for the picker; onActivityResult takes a path only from results carrying this
     * code.
     */
    public int requestCode = 333;
    public String videoPath;
    public TextView infoView;

    @Override
    public boolean isLazyLoad()
    {
        return false;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initListener() {
        View startView = rootView.findViewById(R.id.trim_btn);
        // Layouts without this button get no start listener.
        if (startView != null) startView.setOnClickListener(this::onStartClick);
    }

    @Override
    public void initView() {
        infoView = rootView.findViewById(R.id.media_info);
        new Handler().postDelayed(() -> pickVideo(), 150L);
    }

    private void pickVideo() {
        MediaSelectActivity.selectVideo(this, requestCode);
    }

    @Override
    public void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);
        if (reqCode == requestCode) {
            // -1 is Activity.RESULT_OK; on cancel, any previously chosen path is kept.
            if (resCode == -1) {
                videoPath = MediaSelectActivity.obtainRs(data);
            }
        }

        // Checked after any result, whatever its request code, so a result from another request
        // runs onVideoReady again while the chosen file still exists.
        if (videoPath == null || !new File(videoPath).exists()) {
            getActivity().finish();
        } else {
            onVideoReady();
        }
    }

    public abstract void onVideoReady();

    public void onStartClick(View btn) {
        // keep the screen on while processing
        try {
            getActivity().getWindow().addFlags(128);
        } catch (Exception e) { }

        Observable.create(emitter -> processVideo(emitter))
                .compose(RxLifecycleUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .doOnSubscribe(d -> showLoading((Disposable) d))
                .doFinally(() -> hideLoading())
                .subscribe(new BaseObserver(null) {
                    public void handleBundle(Bundle rs) {
                        EditorBaseFragment.this.onProcessResult(rs);
                    }

                    @Override
                    public void onSuccess(Object data) {
                        handleBundle((Bundle) data);
                    }
                });
    }

    private void processVideo(ObservableEmitter emitter) {
        Bundle data = new Bundle();

        long durationMs = CommandBuilder.getFileDurationMillis(videoPath);
        ExportProgressHelper.runWithProgress(emitter, data, durationMs);

        // buildOutputPath receives the same bundle and may add entries, as InsightFragment adds a
        // return code, before the two paths are written.
        String outputFile = buildOutputPath(data);

        data.putString(StringLookup.get("", ""), videoPath);
        data.putString(StringLookup.get("", ""), outputFile);
        emitter.onNext(data);
        emitter.onComplete();
    }

    public abstract String buildOutputPath(Bundle bundle);

    public void onProcessResult(Bundle result) {
        ExportProgressHelper.handleResultBundle(result);
    }

    private void showLoading(Disposable d) {
        DialogUtils.showProgress(getActivity(), StringLookup.get("", ""));
    }

    public void hideLoading() {
        // Clears the keep-screen-on flag set in onStartClick; since this runs from doFinally, the
        // flag is cleared on success, error or disposal alike.
        DialogUtils.dismissProgress();
        try {
            getActivity().getWindow().clearFlags(128);
        } catch (Exception e) { }
    }
}
