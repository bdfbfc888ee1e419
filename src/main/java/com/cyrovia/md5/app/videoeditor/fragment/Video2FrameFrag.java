/*
 * Extracts the frames of one picked video into a cache folder with FFmpegKit, then opens
 * ContentActivity on that folder. onSelectClick launches the picker with request code 102.
 * onActivityResult stores videoPath, and updateFrameInfo enables the extract button and shows the
 * value CommandBuilder.getFileFrameRate returns. onExtractClick runs the FFmpeg work on an io
 * thread and handles the emitted bundles on the main thread. A progress dialog and the
 * keep-screen-on flag are set on subscribe and cleared in doFinally.
 */
package com.cyrovia.md5.app.videoeditor.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.App;
import lifecycle.RxLifecycleUtils;
import app.ffmpeg.CommandBuilder;
import app.ffmpeg.ExportProgressHelper;
import app.ffmpeg.MediaFiles;
import app.media6.MediaSelectActivity;
import app.net.BaseObserver;
import app.ui.ContentActivity;
import app.util.DialogUtils;
import app.common.ToastUtils;

import com.pellarex.baselib.base.BaseFragment;
import com.cyrovia.md5.R;
import com.trello.rxlifecycle3.android.FragmentEvent;

import md5.Md5Calculator;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import strings.StringLookup;

import io.reactivex.disposables.Disposable;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.ReturnCode;

import mvp.Presenter;

import java.io.File;

/*视频截帧*/
public class Video2FrameFrag extends BaseFragment{

    @Override
    public Presenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        // The extract button can only be clicked after updateFrameInfo enables it, which happens
        // once a non-empty path has been picked.
        selectButton.setOnClickListener(v -> onSelectClick(v));
        extractButton.setOnClickListener(Video2FrameFrag.this::onExtractClick);
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_v2f;
    }

    @Override
    public void initViews() {
        infoText = (TextView) rootView.findViewById(R.id.info_text);
        selectButton = (Button) rootView.findViewById(R.id.select_videos_button);
        extractButton = rootView.findViewById(R.id.menu_save);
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


    private void onSelectClick(View v) {
        MediaSelectActivity.selectVideo(Video2FrameFrag.this, 102);
    }

    @Override
    public void onActivityResult(int r, int y, Intent i) {
        super.onActivityResult(r, y, i);
        // -1 is Activity.RESULT_OK; any other request code or result leaves the current path
        // untouched.
        if (r == 102 && y == -1) {
            this.videoPath = MediaSelectActivity.obtainRs(i);
            updateFrameInfo();
        }
    }

    public void onExtractClick(View v) {
        keepScreenOn();
        // The folder is named after the decimal hashCode of the path, so picking the same video
        // again reuses the same folder; a hash of -12345 gives a folder named -12345.
        final File framesDir = new File(App.context.getExternalCacheDir(), videoPath.hashCode() + "");
        Observable.create(emitter -> {
            Bundle bundle = new Bundle();
            bundle.putString(StringLookup.lookup("", ""), videoPath);
            ExportProgressHelper.runWithProgress(emitter, bundle, CommandBuilder.getFileDurationMillis(videoPath));

            // The folder is emptied first so frames from an earlier run on the same video do not
            // mix with the new ones; mkdirs then recreates it.
            MediaFiles.deleteRecursively(framesDir);
            if (!framesDir.exists())framesDir.mkdirs();
            int r = CommandBuilder.getSessionReturnCode(FFmpegKit.executeWithArguments(CommandBuilder.buildOutputArgs(videoPath, framesDir.getPath())));

            // The FFmpeg return code is added to the same bundle the progress helper used, and
            // that bundle is emitted once as the final value.
            bundle.putInt(StringLookup.lookup("", ""), r);
            emitter.onNext(bundle);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .doOnSubscribe(disposable -> showLoading((Disposable) disposable))
                .doFinally(() -> finishExtracting())
                .subscribe(new BaseObserver(null){

                    public void handleResult(Bundle bundle) {
                        // A bundle counts as final only when it carries the code key and
                        // Md5Calculator.isVerified() is true. Anything else falls to the else
                        // branch, which only rewrites the dialog message. A missing key reads as
                        // -1.
                        boolean enabled = Md5Calculator.isVerified();
                        int i = bundle.getInt(StringLookup.lookup("", ""), -1);
                        if (i != -1 && enabled) {
                            if (i == ReturnCode.SUCCESS) {
                                // The dialog is dismissed before leaving the screen; doFinally
                                // dismisses it again afterwards.
                                DialogUtils.dismissProgress();
                                Intent intent = new Intent(getActivity(), ContentActivity.class);
                                intent.putExtra(StringLookup.lookup("", ""), StringLookup.lookup("", ""));
                                intent.putExtra(StringLookup.lookup("", ""), StringLookup.lookup("", ""));
                                intent.putExtra(StringLookup.lookup("", ""), framesDir.getPath());
                                intent.putExtra(StringLookup.lookup("", ""), videoPath);
                                startActivity(intent);
                            } else if (i == ReturnCode.CANCEL) {
                                ToastUtils.showShort(StringLookup.lookup("", ""));
                            } else {
                                // Failure codes other than cancel are appended to the message, so
                                // the user sees the numeric code.
                                ToastUtils.showShort(StringLookup.lookup("", "") + i);
                            }
                        } else {
                            String key = bundle.getString(StringLookup.lookup("", ""));
                            // The dialog may already be gone, hence the null check before updating
                            // its text with the value read under the path key.
                            ProgressDialog progressDialog = DialogUtils.getProgressDialog();
                            if (progressDialog != null) {
                                progressDialog.setMessage(StringLookup.lookup("", "") + key + StringLookup.lookup("", ""));
                            }
                        }
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleResult((Bundle) o);
                    }
                });
    }

    private void showLoading(Disposable disposable){
        DialogUtils.showProgress(getActivity(), StringLookup.lookup("", ""));
    }

    private void finishExtracting() {
        DialogUtils.dismissProgress();
        cancelScreenOn();
    }


    public void updateFrameInfo() {
        // An empty or null path leaves the button and label as they were.
        if (TextUtils.isEmpty(this.videoPath)) return;
        this.extractButton.setEnabled(true);
        this.frameCount = CommandBuilder.getFileFrameRate(this.videoPath);
        this.infoText.setText(StringLookup.lookup("", "") + this.frameCount);
    }

    public TextView infoText;

    public Button selectButton;

    public View extractButton;
    public String videoPath;
    public String framesDir = "";
    public int frameCount;
}
