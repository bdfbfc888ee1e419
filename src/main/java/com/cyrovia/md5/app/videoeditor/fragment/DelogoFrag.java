/*
 * Lets the user pick a video, mark a rectangle on it, and run a command over that rectangle,
 * optionally limited to a time range. On first creation, onResume opens the video picker (request
 * 102). The picked file's name is shown and CropVideoActivity is started (request 131). The x, y,
 * width and height that the crop screen returns fill the four inputs. On submit, the inputs are
 * checked against the video size stored by launchPreview. runDelogo then builds and runs the
 * command inside an Observable while a progress dialog is shown, and ExportProgressHelper handles
 * the result bundle.
 */
package com.cyrovia.md5.app.videoeditor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.pellarex.baselib.base.BaseFragment;
import com.cyrovia.md5.R;
import com.trello.rxlifecycle3.android.FragmentEvent;

import io.reactivex.disposables.Disposable;

import command.CommandUtil;
import app.ffmpeg.CommandBuilder;
import app.ffmpeg.ExportProgressHelper;
import app.ffmpeg.MediaFiles;
import app.media6.MediaSelectActivity;
import mvp.BasePresenter;
import app.net.BaseObserver;
import lifecycle.RxLifecycleUtils;
import strings.StringLookup;
import app.util.DialogUtils;
import app.util.FileHelper;
import app.common.ToastUtils;
import app.videoedit.CropVideoActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.math.BigDecimal;

public class DelogoFrag extends BaseFragment {

    public EditText cropHeightInput;
    public EditText cropWidthInput;
    public EditText cropXInput;
    public EditText cropYInput;
    public TextView infoView;
    /**
     * Set from the file's measured size in launchPreview, passed to the crop screen, and read by
     * onSubmitClick as the crop bounds; both stay 0 until a video has been measured.
     */
    public int videoHeight;
    public int videoWidth;
    public String videoPath;
    /**
     * Set by initView on first creation and cleared by onResume just before the picker opens, so
     * the picker is launched once rather than on every resume.
     */
    public boolean pendingVideoPick = false;
    public View submitButton;
    public EditText startTimeInput;
    public EditText durationInput;
    public CheckBox customTimeCheck;

    /**
     * Replaced with a fresh path from MediaFiles each time runDelogo runs.
     */
    public String outputPath = "";
    public static final String TAG = StringLookup.get("", "");

    @Override
    public boolean isLazyLoad()
    {
        return false;
    }

    @Override
    public void initData() { }

    @Override
    public void initListener() {
        customTimeCheck.setOnCheckedChangeListener((btn, checked) -> onCustomTimeToggled(btn, checked));
        submitButton.setOnClickListener(view -> onSubmitClick(view));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_delogo;
    }

    @Override
    public void initView() {
        rootView.findViewById(R.id.crop_intro_label).setVisibility(View.GONE);
        infoView = rootView.findViewById(R.id.media_info);

        cropXInput = rootView.findViewById(R.id.crop_x_input);
        cropYInput = rootView.findViewById(R.id.crop_y_input);
        cropHeightInput = rootView.findViewById(R.id.crop_height_input);
        cropWidthInput = rootView.findViewById(R.id.crop_width_input);
        startTimeInput = rootView.findViewById(R.id.start_time_input);
        durationInput = rootView.findViewById(R.id.duration_input);
        customTimeCheck = rootView.findViewById(R.id.custom_time_checkbox);

        // first creation: a video is picked once the fragment resumes
        if (submitButton == null) pendingVideoPick = true;
        // The null test above must come before this assignment: on a later view creation for the
        // same instance the field still holds the old button, so no second pick is scheduled.
        submitButton = rootView.findViewById(R.id.trim_btn);
    }

    private void onCustomTimeToggled(CompoundButton btn, boolean checked) {
        if (checked) {
            rootView.findViewById(R.id.custom_time_layout).setVisibility(View.VISIBLE);
            // Prefills the duration box with the whole clip length in seconds, e.g. 12345 ms
            // becomes 12.345; the float divisor keeps the fraction.
            long durationMs = CommandBuilder.getFileDurationMillis(videoPath);
            durationInput.setText("" + durationMs / 1000F);
        } else {
            rootView.findViewById(R.id.custom_time_layout).setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 102 is the picker request from onResume; the picked path is shown and then handed on to
        // the crop screen.
        if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            videoPath = MediaSelectActivity.obtainRs(data);
            showSelectedVideo(requestCode);
        } else if (requestCode == 131 && resultCode == Activity.RESULT_OK && data != null) {
            rootView.findViewById(R.id.crop_intro_label).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.trim_btn).setEnabled(true);

            int cropX = data.getIntExtra(StringLookup.get("", ""), 0);
            cropXInput.setText("" + cropX);

            int cropY = data.getIntExtra(StringLookup.get("", ""), 0);
            cropYInput.setText("" + cropY);

            int cropWidth = data.getIntExtra(StringLookup.get("", ""), 0);
            cropWidthInput.setText("" + cropWidth);

            int cropHeight = data.getIntExtra(StringLookup.get("", ""), 0);
            cropHeightInput.setText("" + cropHeight);
        } else if (requestCode == 131 && resultCode != Activity.RESULT_OK) {
            getActivity().finish();
        }
        // Runs after every result, so cancelling the first pick, when no path exists yet, also
        // closes the host activity.
        if (TextUtils.isEmpty(videoPath)) {
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before launching, because returning from the picker resumes this fragment again
        // and would otherwise reopen it.
        if (pendingVideoPick) {
            pendingVideoPick = false;
            MediaSelectActivity.selectVideo(this, 102);
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    public void onSubmitClick(View view) {
        // Values are read back from the text fields, so edits the user made after the crop screen
        // filled them are used; empty X/Y and empty width/height get separate messages.
        String xRaw = cropXInput.getText().toString().trim();
        String yRaw = cropYInput.getText().toString().trim();
        String hRaw = cropHeightInput.getText().toString().trim();
        String wRaw = cropWidthInput.getText().toString().trim();

        if (TextUtils.isEmpty(xRaw) || TextUtils.isEmpty(yRaw)) {
            ToastUtils.showShort(StringLookup.get("", ""));
        } else if (TextUtils.isEmpty(hRaw) || TextUtils.isEmpty(wRaw)) {
            ToastUtils.showShort(StringLookup.get("", ""));
        } else {
            int cropX = Integer.valueOf(xRaw);
            int cropY = Integer.valueOf(yRaw);
            int cropW = Integer.valueOf(wRaw);
            int cropH = Integer.valueOf(hRaw);
            // The rectangle must fit inside the frame, and touching the edge is allowed. For a
            // width of 1920, x 1720 plus w 200 gives 1920 and passes, while x 1800 plus w 200
            // gives 2000 and is rejected.
            if (cropX + cropW > videoWidth) {
                ToastUtils.showShort(StringLookup.get("", ""));
            } else if (cropY + cropH > videoHeight) {
                ToastUtils.showShort(StringLookup.get("", ""));
            } else {
                // The work runs when the Observable is subscribed and is disposed when the
                // fragment is destroyed. The dialog shows on subscribe, and doFinally closes it on
                // completion, error or disposal.
                Observable.create(emitter -> DelogoFrag.this.runDelogo(cropW, cropH, cropX, cropY, emitter))
                        .compose(RxLifecycleUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                        .doOnSubscribe(d -> showLoading((Disposable) d))
                        .doFinally(() -> hideLoading())
                        .subscribe(new BaseObserver(null) {
                            public void handleBundle(Bundle rs) {
                                ExportProgressHelper.handleResultBundle(rs);
                            }

                            @Override
                            public void onSuccess(Object data) {
                                // The single emitted item is the Bundle built by runDelogo.
                                handleBundle((Bundle) data);
                            }
                        });
            }
        }
    }

    public void showSelectedVideo(int action) {
        infoView.setVisibility(View.VISIBLE);
        // Only the stripped form of the path is shown to the user.
        infoView.setText(StringLookup.get("", "") + FileHelper.stripPathPrefix(videoPath));
        launchPreview(action, videoPath);
    }

    private void runDelogo(int cropW, int cropH, int cropX, int cropY, ObservableEmitter emitter) {
        // The same bundle is handed to ExportProgressHelper before the command runs and is later
        // emitted as the result.
        Bundle data = new Bundle();
        data.putString(StringLookup.get("", ""), videoPath);

        long durationMs = CommandBuilder.getFileDurationMillis(videoPath);
        ExportProgressHelper.runWithProgress(emitter, data, durationMs);

        outputPath = MediaFiles.createVideoPath();

        // Without the custom time option the default start and duration strings are passed; with
        // it, the trimmed text of the two inputs is passed as typed.
        String startTimeStr = StringLookup.get("", "");
        String durationStr = StringLookup.get("", "");
        if (customTimeCheck.isChecked()) {
            startTimeStr = startTimeInput.getText().toString().trim();
            durationStr = durationInput.getText().toString().trim();
        }
        // The crop rectangle and time range go into one argument array, and the execution result
        // is reduced to a session return code.
        String[] cmd = CommandBuilder.buildScaledImageArgs(videoPath, outputPath, cropW, cropH, cropX, cropY, startTimeStr, durationStr);
        int rc = CommandBuilder.getSessionReturnCode(CommandUtil.execute(cmd));

        // The input path, output path and return code are added before the bundle is emitted once
        // and the stream completed, so the observer receives exactly one item.
        data.putString(StringLookup.get("", ""), videoPath);
        data.putString(StringLookup.get("", ""), outputPath);
        data.putInt(StringLookup.get("", ""), rc);
        emitter.onNext(data);
        emitter.onComplete();
    }

    private void showLoading(Disposable d) {
        DialogUtils.showProgress(getActivity(), StringLookup.get("", ""));
    }

    public void hideLoading() {
        DialogUtils.dismissProgress();
    }

    /**
     * Measures the video and stores its size for the bounds check, then opens the crop screen with
     * the path and size; its result returns to onActivityResult as request 131.
     */
    public void launchPreview(int action, String videoPath) {
        Intent intent = new Intent(getActivity(), CropVideoActivity.class);
        intent.putExtra(StringLookup.get("", ""), StringLookup.get("", ""));
        intent.putExtra(StringLookup.get("", ""), videoPath);
        int[] sizes = CommandBuilder.getFileVideoSize(videoPath);
        videoWidth = sizes[0];
        videoHeight = sizes[1];
        intent.putExtra(StringLookup.get("", ""), videoHeight);
        intent.putExtra(StringLookup.get("", ""), videoWidth);
        startActivityForResult(intent, 131);

        long durationMs = CommandBuilder.getFileDurationMillis(videoPath);
        // setScale with rounding mode 1 (round down) keeps one decimal, e.g. 12.37 s becomes 12.3;
        // a zero or negative duration leaves the field unchanged.
        float durationSec = durationMs / 1000F;
        if (durationSec > 0) {
            BigDecimal b = new BigDecimal(durationSec);
            BigDecimal roundedSec = b.setScale(1, 1);
            cropYInput.setText("" + roundedSec);
        }
    }
}
