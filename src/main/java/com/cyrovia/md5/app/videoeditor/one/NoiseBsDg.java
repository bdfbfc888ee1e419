/*
 * Bottom sheet for a single integer noise value held by the host OneActivity. The constructor
 * reads it with getNoiseRatio into a seek bar, and the seek bar listener copies each change into a
 * text label. Confirm writes the bar's progress back with setNoiseRatio, and cancel dismisses
 * without saving. The context must be a OneActivity, since the value is read during construction.
 */
package com.cyrovia.md5.app.videoeditor.one;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.cyrovia.md5.R;
import com.cyrovia.md5.app.videoeditor.OneActivity;

import listener.SeekBarChangeAdapter;

import r5.StringDecoder;

public class NoiseBsDg extends BottomSheetDialog {
    public final View view;
    public OneActivity activity;
    public SeekBar seekBar;
    public TextView valueText;

    public NoiseBsDg(@NonNull Context context) {
        super(context);
        if (context instanceof OneActivity) {
            activity = (OneActivity) context;
        }

        view = getLayoutInflater().inflate(R.layout.dg_right_zaosheng, null);
        seekBar = view.findViewById(R.id.seek_bar);
        valueText = view.findViewById(R.id.tv_value);

        int noiseRatio = activity.getNoiseRatio();

        // The listener is only attached later in initListener, so this first setProgress does not
        // refresh the label.
        seekBar.setProgress(noiseRatio);

        setContentView(view);
        initListener();
    }


    /**
     * 确认保存设置
     */
    private void confirm(View view) {
        int p = seekBar.getProgress();
        activity.setNoiseRatio(p);

        dismiss();
    }


    /**
     * 关闭对话框
     */
    private void cancel(View view) {
        dismiss();
    }

    public final void initListener() {
        seekBar.setOnSeekBarChangeListener(new SeekBarChangeAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int p, boolean b) {
                // The label is rebuilt on every change, whether it comes from the user or from
                // code, as the decoded prefix followed by the progress number.
                valueText.setText(StringDecoder.decode("", "") + p);
            }
        });
        view.findViewById(R.id.btn_confirm).setOnClickListener(v -> this.confirm(v));
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> this.cancel(v));
    }
}
