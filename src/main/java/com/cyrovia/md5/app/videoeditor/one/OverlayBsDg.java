/*
 * Bottom sheet that edits a caller-supplied OverLayBean through two radio groups, two labelled
 * seek bars, a check box and a padding field. The constructor binds the views and attaches the
 * listeners, and only then pushes the bean's progress values into the bars so that their labels
 * update. Choosing the bottom picture-source button opens a Matisse picker, whose result goes to
 * the host activity. Confirm copies the widget states into the bean, hands it over with
 * setOverlayBean, then sets location and padding and dismisses. Cancel only dismisses.
 */
package com.cyrovia.md5.app.videoeditor.one;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.cyrovia.md5.R;
import com.cyrovia.md5.app.videoeditor.OneActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import listener.SeekBarChangeAdapter;

import app.common.ToastUtils;
import r5.StringDecoder;

public class OverlayBsDg extends BottomSheetDialog {
    public final View view;
    public RadioGroup randomGroup;
    public RadioGroup locationGroup;
    public SeekBar videoProgressBar;
    public SeekBar picProgressBar;
    public TextView videoText;
    public TextView picText;
    public OneActivity activity;
    public CheckBox needPicCheck;
    public EditText paddingEdit;

    public OverLayBean bean;

    public OverlayBsDg(@NonNull Context context, OverLayBean bean) {
        super(context);
        if (context instanceof OneActivity) {
            activity = (OneActivity) context;
        }

        view = getLayoutInflater().inflate(R.layout.dg_right_base, null);
        setContentView(view);

        this.bean = bean;

        randomGroup = view.findViewById(R.id.rg_random);
        locationGroup = view.findViewById(R.id.rg_location);
        videoProgressBar = view.findViewById(R.id.seek_bar_va);
        picProgressBar = view.findViewById(R.id.seek_bar_pic);
        videoText = view.findViewById(R.id.tv_va);
        picText = view.findViewById(R.id.tv_seek_pic);
        needPicCheck = view.findViewById(R.id.cb_need_pic);
        paddingEdit = view.findViewById(R.id.et_padding);

        // Listeners go on before initProgress so that its setProgress calls reach them and the
        // labels show the stored values; a bar only notifies when its value actually changes.
        initListener();

        initProgress();

    }

    private void onPicSourceChecked(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_select_pic_bottom) {
            // Started from the activity rather than the dialog, so request code 323 is delivered
            // to OneActivity. The picker allows one item of any MIME type, without camera capture
            // or numbered selection.
            Matisse.from(activity)
                    .choose(MimeType.ofAll(), false)
                    .countable(false)
                    .capture(false)
                    .maxSelectable(1)
                    .restrictOrientation(1)
                    .thumbnailScale(0.85f)
                    .imageEngine(new GlideEngine())
                    .forResult(323);
        }
    }

    private void confirm(View view) {
        bean.setVideoProgress(videoProgressBar.getProgress());
        bean.setPicProgress(picProgressBar.getProgress());
        bean.setNeedPic(needPicCheck.isChecked());
        int checkedRadioButtonId = randomGroup.getCheckedRadioButtonId();
        // Random is stored as true only when rb_random_pic is checked; any other state, including
        // no selection (-1), stores false.
        if (checkedRadioButtonId == R.id.rb_random_pic) {
            bean.setRandom(true);
        } else {
            bean.setRandom(false);
        }
        // The bean is handed over before location and padding are written, and those later setters
        // still act on this same object.
        activity.setOverlayBean(bean);


        int id = locationGroup.getCheckedRadioButtonId();
        // Each listed button maps to its own decoded location string. Because there is no default
        // branch, an empty group (-1) or an unlisted id keeps the previous location.
        switch (id) {
            case R.id.rb_random: {
                bean.setLocation(StringDecoder.decode("", ""));
                break;
            }
            case R.id.rb_left_bottom: {
                bean.setLocation(StringDecoder.decode("", ""));
                break;
            }
            case R.id.rb_right_bottom: {
                bean.setLocation(StringDecoder.decode("", ""));
                break;
            }
            case R.id.rb_right_top: {
                bean.setLocation(StringDecoder.decode("", ""));
                break;
            }
            case R.id.rb_center: {
                bean.setLocation(StringDecoder.decode("", ""));
                break;
            }
            case R.id.rb_center_top: {
                bean.setLocation(StringDecoder.decode("", ""));
                break;
            }
            case R.id.rb_center_bottom: {
                bean.setLocation(StringDecoder.decode("", ""));
                break;
            }
        }
        String padding = paddingEdit.getText().toString();
        int pi;
        try {
            // Integer.valueOf accepts an optional sign followed by digits, so "12" and "-3" parse.
            // Input such as "", "12.5" or " 12" shows a toast and returns with the dialog still
            // open, and the earlier fields have already been written.
            pi = Integer.valueOf(padding);
        } catch (NumberFormatException e) {
            ToastUtils.showShort(StringDecoder.decode("", ""));
            return;
        }
        bean.setPadding(pi);

        dismiss();
    }

    /**
     * 关闭对话框
     */
    private void cancel(View view) {
        dismiss();
    }

    public final void initProgress() {
        // Defaults 54 and 55 from OverLayBean land here and fire the label listeners when they
        // differ from the bars' current values.
        int progress = bean.getPicProgress();
        picProgressBar.setProgress(progress);

        int progress1 = bean.getVideoProgress();
        videoProgressBar.setProgress(progress1);
    }

    public final void initListener() {
        randomGroup.setOnCheckedChangeListener((group, id) -> this.onPicSourceChecked(group, id));

        picProgressBar.setOnSeekBarChangeListener(new SeekBarChangeAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Keeps whatever comes before the first space in the current label and appends the
                // decoded text and the progress; for a label "X 10", split[0] is "X".
                String[] split = picText.getText().toString().split(" ");
                String format = StringDecoder.decode("", "") + progress;
                picText.setText(split[0] + format);
            }
        });

        videoProgressBar.setOnSeekBarChangeListener(new SeekBarChangeAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                super.onStopTrackingTouch(seekBar);
                String[] split = videoText.getText().toString().split(" ");
                String format = StringDecoder.decode("", "") + progress;
                videoText.setText(split[0] + format);
            }
        });

        view.findViewById(R.id.btn_confirm).setOnClickListener(v -> this.confirm(v));
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> this.cancel(v));
    }
}
