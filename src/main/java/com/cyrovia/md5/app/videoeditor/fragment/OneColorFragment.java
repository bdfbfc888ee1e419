/*
 * Collects a start value, a width, a height and a hex colour, and on save runs a command built
 * from them into a new video file. The colour comes from a picker dialog whose OK button stores
 * the three channels in redValue, greenValue and blueValue and writes a six-digit hex string into
 * colorText, which emitColorResult reads as the fourth argument. Below API 29 without storage
 * permission, save only shows a tip and requests the permission, so the user has to tap save again
 * once it is granted. The result Bundle goes to SaveSubscriber.
 */
package com.cyrovia.md5.app.videoeditor.fragment;

import com.cyrovia.md5.R;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pellarex.baselib.base.BaseFragment;
import com.trello.rxlifecycle3.android.FragmentEvent;

import command.CacheCleaner;

import app.ffmpeg.CommandBuilder;
import app.ffmpeg.MediaFiles;

import app.data.PermissionTipDialogs;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;

import lifecycle.RxLifecycleUtils;

import listener.SeekBarChangeAdapter;

import mvp.Presenter;

import com.tbruyelle.rxpermissions2.RxPermissions;

import strings.StringLookup;

import app.util.DialogUtils;

//单色蒙版

public class OneColorFragment extends BaseFragment {

    public EditText startInput;
    public EditText widthInput;
    public EditText heightInput;
    /**
     * Channel values from 0 to 255 that seed the picker each time it opens and are updated only
     * when OK is pressed.
     */
    public int redValue = 127, greenValue = 127, blueValue = 210;
    public EditText colorText;

    @Override
    public int getLayoutId() {
        return R.layout.av_fragment_one_color;
    }

    @Override
    public void initView() {
        startInput = rootView.findViewById(R.id.et_start);
        widthInput = rootView.findViewById(R.id.et_width);
        heightInput = rootView.findViewById(R.id.et_height);
        colorText = rootView.findViewById(R.id.tv_color);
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
        rootView.findViewById(R.id.btn_select_color).setOnClickListener((v) -> onOpenPickerClick(v));
        rootView.findViewById(R.id.btn_save_merge).setOnClickListener((v) -> startColorize(v));
    }

    @Override
    public boolean useEventBus() {
        return false;
    }

    private void startColorize(View v) {
        // The permission check applies only below API 29; from API 29 on, processing starts at
        // once.
        if (Build.VERSION.SDK_INT < 29 && !new PermissionTipDialogs().hasStoragePermission(getActivity())) {
            new PermissionTipDialogs().showTipFour(getActivity());
            RxPermissions rxPermissions = new RxPermissions(getActivity());
            rxPermissions.request(StringLookup.decode("", "")).subscribe();
        } else {
            // emitColorResult runs on subscribe, the chain ends when the fragment is destroyed,
            // and the progress dialog is hidden after completion, error or disposal.
            Observable.create(sub -> emitColorResult(sub))
                    .compose(RxLifecycleUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                    .doOnSubscribe((d) -> showProgress((Disposable) d))
                    .doFinally(() -> hideProgress())
                    .subscribe(new SaveSubscriber(this, null));
        }
    }

    private void onOpenPickerClick(View v) {
        showColorPicker();
    }

    public final void showColorPicker() {
        Dialog colorDialog = new Dialog(getActivity());
        colorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        colorDialog.setContentView(R.layout.av_layout_color_picker_dialog);
        colorDialog.setCancelable(true);
        // Copies the dialog window's attributes so only the size changes to wrap content; they are
        // applied after show().
        WindowManager.LayoutParams layout = new WindowManager.LayoutParams();
        layout.copyFrom(colorDialog.getWindow().getAttributes());
        layout.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layout.height = WindowManager.LayoutParams.WRAP_CONTENT;
        View colorBox = colorDialog.findViewById(R.id.color_box);
        SeekBar reSeekBar = colorDialog.findViewById(R.id.seekbar_red);
        SeekBar geSeekBar = colorDialog.findViewById(R.id.seekbar_green);
        SeekBar blSeekBar = colorDialog.findViewById(R.id.seekbar_blue);
        TextView reText = colorDialog.findViewById(R.id.tv_red);
        TextView geText = colorDialog.findViewById(R.id.tv_green);
        TextView blText = colorDialog.findViewById(R.id.tv_blue);
        reText.setText(redValue + "");
        geText.setText(greenValue + "");
        blText.setText(blueValue + "");
        reSeekBar.setProgress(redValue);
        geSeekBar.setProgress(greenValue);
        blSeekBar.setProgress(blueValue);
        colorBox.setBackgroundColor(Color.rgb(redValue, greenValue, blueValue));
        reSeekBar.setOnSeekBarChangeListener(new SeekBarChangeAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                reText.setText("" + progress);
                // Each listener reads all three bars, so the swatch shows the current mix and not
                // just the channel that moved.
                colorBox.setBackgroundColor(Color.rgb(reSeekBar.getProgress(), geSeekBar.getProgress(), blSeekBar.getProgress()));
            }
        });

        geSeekBar.setOnSeekBarChangeListener(new SeekBarChangeAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                geText.setText("" + progress);
                colorBox.setBackgroundColor(Color.rgb(reSeekBar.getProgress(), geSeekBar.getProgress(), blSeekBar.getProgress()));
            }
        });

        blSeekBar.setOnSeekBarChangeListener(new SeekBarChangeAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                blText.setText("" + progress);
                colorBox.setBackgroundColor(Color.rgb(reSeekBar.getProgress(), geSeekBar.getProgress(), blSeekBar.getProgress()));
            }
        });

        colorDialog.findViewById(R.id.ok_color).setOnClickListener((vc) -> applyColor(colorDialog, reSeekBar, geSeekBar, blSeekBar, vc));

        colorDialog.findViewById(R.id.cancel_color).setOnClickListener((vc) -> dismissDialog(colorDialog, vc));

        colorDialog.show();
        colorDialog.getWindow().setAttributes(layout);
    }


    /**
     * Saves the bar values and writes them as a hex string, each channel padded to two digits:
     * 127, 127, 210 give 7f, 7f, d2 and so "7f7fd2", and 10 becomes "0a" instead of "a". Cancel
     * skips all of this and keeps the previous colour.
     */
    private void applyColor(Dialog colorDialog, SeekBar reSeekBar, SeekBar geSeekBar, SeekBar blSeekBar, View vc) {
        colorDialog.dismiss();
        redValue = reSeekBar.getProgress();
        greenValue = geSeekBar.getProgress();
        blueValue = blSeekBar.getProgress();
        String redHex = Integer.toHexString(redValue);
        redHex = redHex.length() == 1 ? "0" + redHex : redHex;

        String greenHex = Integer.toHexString(greenValue);
        greenHex = greenHex.length() == 1 ? "0" + greenHex : greenHex;

        String blueHex = Integer.toHexString(blueValue);
        blueHex = blueHex.length() == 1 ? "0" + blueHex : blueHex;

        String color = redHex + greenHex + blueHex;
        colorText.setText(color);
    }

    public static void dismissDialog(Dialog colorDialog, View vc) {
        colorDialog.dismiss();
    }

    /**
     * Reads the four text values as they stand, with no validation, and passes them to
     * buildTextOverlayArgs in the order start, width, height, colour. It emits a single Bundle
     * with the return code and output path, then completes.
     */
    private void emitColorResult(ObservableEmitter sub) {
        Bundle b = new Bundle();
        String left = startInput.getText().toString();
        String right = widthInput.getText().toString();
        String up = heightInput.getText().toString();
        String down = colorText.getText().toString();
        String output = MediaFiles.createVideoPath();

        int rc = CommandBuilder.getSessionReturnCode(CacheCleaner.execute(CommandBuilder.buildTextOverlayArgs(left, right, up, down, output)));
        b.putInt(StringLookup.decode("", ""), rc);
        b.putString(StringLookup.decode("", ""), output);

        sub.onNext(b);
        sub.onComplete();

    }

    public static void hideProgress() {
        DialogUtils.dismissProgress();
    }

    private void showProgress(Disposable d) {
        DialogUtils.showProgress(getActivity(), StringLookup.decode("", ""));
    }
}
