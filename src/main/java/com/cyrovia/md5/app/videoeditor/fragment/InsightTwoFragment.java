/*
 * Lets the user pick one or more base videos and then a second image or video, shows the second
 * source as an overlay on a preview of the first video, and merges the overlay into each base
 * video when saving. Picker results come back through onActivityResult under request codes 201
 * (base videos) and 202 (second source), and the save button is enabled only once firstUri and
 * secondUri are both set. loadPreview fills previewSize, and processFrame later reads it together
 * with the measured sizes and window positions of previewView and overlayImage, so the on-screen
 * layout sets the merge geometry. The settings JSON object is shared by the settings dialog, the
 * second-source handler and the merge command builder.
 */
package com.cyrovia.md5.app.videoeditor.fragment;

import com.cyrovia.md5.R;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import app.ads.AdHelper;

import app.App;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pellarex.baselib.base.BaseFragment;
import com.trello.rxlifecycle3.android.FragmentEvent;

import command.CacheCleaner;
import status.MergeStatusCodes;

import app.ffmpeg.CommandBuilder;
import app.ffmpeg.ExportProgressHelper;
import app.ffmpeg.MediaFiles;

import app.data.AspectRatioHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;

import java.util.List;

import lifecycle.RxLifecycleUtils;

import mvp.Presenter;

import app.net.BaseObserver;

import org.json.JSONException;
import org.json.JSONObject;

import app.picker2.MediaPicker;

import app.media6.MediaSelectActivity;

import strings.StringLookup;

import app.util.DialogUtils;
import app.common.ToastUtils;

//双重视频
public class InsightTwoFragment extends BaseFragment {

    /**
     * Parent view passed, together with resultContainer, to AspectRatioHelper when the preview
     * size is fitted.
     */
    public ViewGroup container;
    public FrameLayout resultContainer;
    /**
     * Raw list of Uri from the multi-video picker; buildFramesBundle merges every entry in list
     * order, and firstUri is its first element.
     */
    public List selectedUris;
    public Uri firstUri;
    public Uri secondUri;
    public ImageView previewView;
    public ImageView overlayImage;
    public Button saveButton;
    public Button pickButton;
    public Button settingsButton;
    public Button selectButton;
    /**
     * Starts as the preview drawable's intrinsic width and height and is then passed to
     * fitSizeToParent; it stays null until Glide delivers the drawable, and processFrame reads it
     * without a check.
     */
    public int[] previewSize;
    /**
     * Options read by buildMergeArgs; keys are written by saveOptions and by the 202 result
     * handler, which records whether the second source is an image.
     */
    public JSONObject settings = new JSONObject();
    /**
     * Return code of the most recent merge, written by processFrame and read by buildFramesBundle
     * right after each call.
     */
    public int returnCode;

    @Override
    public int getLayoutId() {
        return R.layout.av_fragment_insight;
    }

    @Override
    public void initView() {
        container = rootView.findViewById(R.id.image_select_container);
        resultContainer = rootView.findViewById(R.id.video_container);
        settingsButton = rootView.findViewById(R.id.btn_merge_settings);
        selectButton = rootView.findViewById(R.id.btn_select_multi_video);
        pickButton = rootView.findViewById(R.id.btn_select_one_img);
        saveButton = rootView.findViewById(R.id.btn_save_merge);
        previewView = rootView.findViewById(R.id.preview);
        // Both buttons stay disabled until a base video is chosen; onActivityResult turns them on
        // as the selections arrive.
        saveButton.setEnabled(false);
        pickButton.setEnabled(false);


        ViewGroup layout_ad = rootView.findViewById(R.id.lay_ad);
        AdHelper adHelper = new AdHelper(getActivity());
        adHelper.showSmallBannerAd(layout_ad);

    }

    @Override
    public Presenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        selectButton.setOnClickListener((v) -> {
            pickMultiVideos(v);
        });


        pickButton.setOnClickListener((v) -> {

            // The index of the tapped item picks the source type in pickSecondSource: item 0 opens
            // the image picker, any other item opens the video picker.
            new AlertDialog.Builder(getHostContext())
                    .setItems(new String[]{
                            StringLookup.decode("", ""),
                            StringLookup.decode("", "")
                    }, (d, w) -> pickSecondSource(d, w))
                    .show();
        });
        settingsButton.setOnClickListener((v) -> showSettingsDialog());
        saveButton.setOnClickListener((v) -> {
            startProcessing(v);
        });
    }

    @Override
    public boolean useEventBus() {
        return false;
    }

    private void pickMultiVideos(View view) {
        // Request code 201 is the one onActivityResult matches to store the selected base videos.
        MediaSelectActivity.selectMultiVideo(this, 201, 9999);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results change state; the check for enabling save below runs for every
        // result, cancelled ones included.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == 201) {
                // Only the first video is previewed; when more than one is chosen, a dialog is
                // shown, but every selected video is still merged on save.
                selectedUris = MediaPicker.getSelectionList(data);
                firstUri = (Uri) selectedUris.get(0);
                pickButton.setEnabled(true);
                loadPreview(firstUri);
                if (selectedUris.size() > 1) {
                    new AlertDialog.Builder(getHostContext())
                            .setTitle(android.R.string.dialog_alert_title)
                            .setMessage(StringLookup.decode("", ""))
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                }

                ToastUtils.showShort(StringLookup.decode("", ""));

            } else if (requestCode == 202) {

                // Only the first item of the second selection is used.
                secondUri = (Uri) MediaPicker.getSelectionList(data).get(0);
                // Image versus video is decided by a substring test on the URI string; for an
                // image the settings button is disabled, so the dialog options can only be changed
                // for a video overlay.
                boolean isImage = secondUri.toString().contains(StringLookup.decode("", ""));
                try {
                    settings.put(StringLookup.decode("", ""), isImage);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                settingsButton.setEnabled(!isImage);
                showOverlay(secondUri);
            }
        }
        if (firstUri != null && secondUri != null) {
            this.saveButton.setEnabled(true);
        }
    }


    public final void showOverlay(Uri secondUri) {
        // Removes any earlier overlay, so repeated picks leave one overlay in resultContainer and
        // overlayImage always points to the newest one.
        View old = rootView.findViewById(R.id.image_overlay);
        if (old != null) {
            resultContainer.removeView(old);
        }

        View overlay = LayoutInflater.from(App.context).inflate(R.layout.av_image_overlay, null);
        overlayImage = overlay.findViewById(R.id.overlay);
        resultContainer.addView(overlay);

        Glide.with(App.context).load(secondUri).into(overlayImage);
    }

    private void pickSecondSource(DialogInterface d, int which) {
        if (which == 0) {
            MediaSelectActivity.selectImg(this, 202);
        } else {
            MediaSelectActivity.selectVideo(this, 202);
        }
    }

    /**
     * Keeps the screen on while merging; failures here are ignored so processing still starts.
     */
    public final void startProcessing(View view) {
        try {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception exception) {
        }

        // buildFramesBundle runs when the observable is subscribed, the chain is disposed when the
        // fragment is destroyed, and doFinally dismisses the progress dialog and clears the screen
        // flag after completion, error or disposal.
        Observable.create((sub) -> buildFramesBundle(sub))
                .compose(RxLifecycleUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .doOnSubscribe((d) -> showProgress((Disposable) d))
                .doFinally(() -> releaseScreenLock())
                .subscribe(new BaseObserver(null) {
                    // Passes the single Bundle emitted by buildFramesBundle to
                    // ExportProgressHelper, which reads the output path and status written there.
                    public void handleBundle(Bundle b) {
                        ExportProgressHelper.handleResultBundle(b);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleBundle((Bundle) o);
                    }
                });
    }

    /**
     * Merges each selected video with secondUri in turn and emits one Bundle at the end. The
     * do-while reads index 0 before testing the size, so selectedUris must hold at least one
     * entry; with three entries p runs 0, 1, 2 and stops at 3.
     */
    private void buildFramesBundle(ObservableEmitter u) {
        Bundle b = new Bundle();
        b.putInt(ExportProgressHelper.totalCountKey, selectedUris.size());

        String retPath = null;
        int status = MergeStatusCodes.SUCCESS;
        int p = 0;
        do {
            // The same Bundle is reused across iterations; only the current index changes before
            // it is handed to the progress helper.
            b.putInt(ExportProgressHelper.currentIndexKey, p);
            Uri left = (Uri) selectedUris.get(p);

            long duration = CommandBuilder.getUriDurationMillis(left);
            // Gives the helper the emitter, the shared bundle and this video's duration in
            // milliseconds before its merge starts.
            ExportProgressHelper.runWithProgress(u, b, duration);

            retPath = processFrame(left);
            // status keeps the latest non-success code: codes SUCCESS, X, SUCCESS leave status as
            // X even though the last merge succeeded.
            if (returnCode != MergeStatusCodes.SUCCESS) status = returnCode;
            p++;
        } while (p != selectedUris.size());
        // Only the output path of the last merged video is put in the result.
        b.putString(StringLookup.decode("", ""), retPath);
        b.putInt(StringLookup.decode("", ""), status);
        u.onNext(b);
        u.onComplete();
    }

    private void showProgress(Disposable d) {
        DialogUtils.showProgress(getActivity(), StringLookup.decode("", ""));
    }

    private void releaseScreenLock() {
        DialogUtils.dismissProgress();

        try {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception exception) {
        }
    }

    /**
     * Builds and runs one merge command and returns its new output path, storing the command's
     * result in returnCode. The overlay size includes its scale, so a view measured at 200 px wide
     * with scaleX 1.5 passes 300. The offset is the overlay's window position minus the preview's:
     * overlay at (150, 400) and preview at (100, 300) give (50, 100). The views must be laid out
     * and previewSize set first.
     */
    public String processFrame(Uri left) {
        int previewWidth = previewSize[0];
        int previewHeight = previewSize[1];
        int containerWidth = previewView.getMeasuredWidth();
        int containerHeight = previewView.getMeasuredHeight();
        int overlayWidth = (int) (overlayImage.getMeasuredWidth() * overlayImage.getScaleX());
        int overlayHeight = (int) (overlayImage.getMeasuredHeight() * overlayImage.getScaleY());

        int[] containerXY = new int[2];
        previewView.getLocationInWindow(containerXY);
        int[] overlayXY = new int[2];
        overlayImage.getLocationInWindow(overlayXY);

        int pretX = overlayXY[0] - containerXY[0];
        int preY = overlayXY[1] - containerXY[1];

        String path = MediaFiles.createVideoPath();
        returnCode = CommandBuilder.getSessionReturnCode(
                CacheCleaner.execute(CommandBuilder.buildMergeArgs(left, secondUri,
                        previewWidth,
                        previewHeight,
                        containerWidth,
                        containerHeight,
                        overlayWidth,
                        overlayHeight,
                        pretX,
                        preY,
                        path,
                        settings)));
        return path;
    }

    public final void loadPreview(Uri uri) {
        // A CustomTarget is used instead of loading straight into the view, so the drawable's
        // intrinsic size can be recorded before it is displayed.
        Glide.with(this).load(uri).into(new CustomTarget<Drawable>() {
            @Override
            public void onLoadCleared(@Nullable Drawable drawable) {

            }

            @Override
            public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> anim) {
                previewSize = new int[2];
                previewSize[0] = drawable.getIntrinsicWidth();
                previewSize[1] = drawable.getIntrinsicHeight();
                new AspectRatioHelper().fitSizeToParent(previewSize, container, resultContainer);
                previewView.setImageDrawable(drawable);
            }
        });
    }

    /**
     * Shows the merge options dialog, preset from settings; a missing key counts as true, so a
     * fresh settings object selects the first option of each pair. The sound choice is visible
     * only while the double-preview option is active, both at open time and through the listener
     * below.
     */
    public final void showSettingsDialog() {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.av_settings_dialog, null);
        RadioButton btn_settings_full_video = v.findViewById(R.id.btn_settings_full_video);
        RadioButton btn_settings_preview = v.findViewById(R.id.btn_settings_preview);
        ViewGroup soundSelectLayout = v.findViewById(R.id.lay_sound_select);
        RadioButton btn_settings_sound = v.findViewById(R.id.btn_settings_sound);
        boolean isFullVideo = settings.optBoolean(StringLookup.decode("", ""), true);
        boolean isPreview = settings.optBoolean(StringLookup.decode("", ""), true);
        boolean isSoundOne = settings.optBoolean(StringLookup.decode("", ""), true);

        if (!isFullVideo) {
            RadioButton btn_settings_half_video = v.findViewById(R.id.btn_settings_half_video);
            btn_settings_half_video.setChecked(true);
        }

        if (!isPreview) {
            RadioButton btn_settings_double_preview = v.findViewById(R.id.btn_settings_double_preview);
            btn_settings_double_preview.setChecked(true);
            soundSelectLayout.setVisibility(View.VISIBLE);
        } else {
            soundSelectLayout.setVisibility(View.GONE);
        }
        if (!isSoundOne) {
            RadioButton btn_settings_two_sound = v.findViewById(R.id.btn_settings_two_sound);
            btn_settings_two_sound.setChecked(true);
        }
        // Keeps the sound row's visibility in step with the preview choice while the dialog is
        // open.
        btn_settings_preview.setOnCheckedChangeListener((b, c) -> {
            updateSoundSelectVisibility(soundSelectLayout, b, c);
        });

        new AlertDialog.Builder(getActivity())
                .setTitle(StringLookup.decode("", ""))
                .setView(v)
                .setPositiveButton(android.R.string.ok, (d, w) -> saveOptions(btn_settings_full_video, btn_settings_preview, btn_settings_sound, d, w))
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    // The sound selection is only shown while the single-preview option is unchecked
    public static void updateSoundSelectVisibility(ViewGroup soundSelectLayout, CompoundButton button, boolean isChecked) {
        if (!isChecked) {
            soundSelectLayout.setVisibility(View.VISIBLE);
        } else {
            soundSelectLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only the first button of each pair is read; a stored false is what showSettingsDialog later
     * turns into checking the other button of that pair.
     */
    private void saveOptions(RadioButton btn_settings_full_video, RadioButton btn_settings_preview, RadioButton btn_settings_sound, DialogInterface d, int w) {
        try {
            settings.put(StringLookup.decode("", ""), btn_settings_full_video.isChecked());
            settings.put(StringLookup.decode("", ""), btn_settings_preview.isChecked());
            settings.put(StringLookup.decode("", ""), btn_settings_sound.isChecked());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
