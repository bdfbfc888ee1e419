/*
 * Bottom sheet that edits the three ratios of a ColorBean with sliders. Each ratio becomes slider
 * progress when the sheet opens and is converted back only on confirm, so cancel leaves the bean
 * unchanged. Labels are refreshed from progress as the sliders move.
 */
package com.cyrovia.md5.app.videoeditor.one;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.cyrovia.md5.R;

import java.text.DecimalFormat;

import listener.SeekBarChangeAdapter;

import r5.StringDecoder;

public class BrightBsDg extends BottomSheetDialog {
    public final View contentView;
    public SeekBar brightSeek;
    public SeekBar saturationSeek;
    public SeekBar contrastSeek;
    public TextView brightText;
    public TextView saturationText;
    public TextView contrastText;
    public final ColorBean colorBean;

    public BrightBsDg(Context context, ColorBean colorBean) {
        super(context);
        this.colorBean = colorBean;
        contentView = this.getLayoutInflater().inflate(R.layout.view_bright, null);
        brightSeek = contentView.findViewById(R.id.sb);
        contrastSeek = contentView.findViewById(R.id.sb_contrast);
        saturationSeek = contentView.findViewById(R.id.sb_saturation);
        brightText = contentView.findViewById(R.id.tv_value);
        saturationText = contentView.findViewById(R.id.tv_saturation);
        contrastText = contentView.findViewById(R.id.tv_contrast);
        setContentView(contentView);
        setupListeners();
        float f = colorBean.getBrightRatio();
        // Brightness is shifted by 1 and scaled by 50, so ratio 0 sits at 50. The default -0.05
        // gives 47.5, truncated to 47.
        brightSeek.setProgress((int)((f + 1f) * 50));
        // Saturation uses a factor of 33: the default 1.08 gives 35.64, truncated to 35.
        saturationSeek.setProgress((int)(colorBean.getSaturationRatio() * 33));
        // Contrast uses a factor of 50: the default 1.04 gives 52.
        contrastSeek.setProgress((int)(colorBean.getContrastRatio() * 50));
    }

    public final void setupListeners() {
        brightSeek.setOnSeekBarChangeListener(new SeekBarChangeAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same mapping as brightFromProgress: progress 50 shows 0 and 75 shows 0.5.
                float pf = (seekBar.getProgress() - 50) / 50f;
                DecimalFormat decimalFormat=new DecimalFormat(StringDecoder.decode("", ""));
                String p = decimalFormat.format(pf);//format 返回的是字符串
                brightText.setText(StringDecoder.decode("", "") + p);
            }
        });

        saturationSeek.setOnSeekBarChangeListener(new SeekBarChangeAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                float pf = progress / 33f;
                DecimalFormat decimalFormat=new DecimalFormat(StringDecoder.decode("", ""));
                String p = decimalFormat.format(pf);//format 返回的是字符串
                saturationText.setText(StringDecoder.decode("", "") + p);
            }
        });

        contrastSeek.setOnSeekBarChangeListener(new SeekBarChangeAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Printed as a plain float without the DecimalFormat used by the other two labels.
                float pf = progress / 50f;
                contrastText.setText(StringDecoder.decode("", "") + pf);
            }
        });

        contentView.findViewById(R.id.sure).setOnClickListener(this::onConfirmClick);
        contentView.findViewById(R.id.cancel).setOnClickListener(this::onCancelClick);
    }

    /**
     * Turns brightness progress back into a ratio: 47 gives -0.06.
     */
    public final float brightFromProgress(SeekBar seekBar) {
        float pf = (seekBar.getProgress() - 50) / 50f;
        return pf;
    }

    private void onConfirmClick(View view) {
        colorBean.setBrightRatio(brightFromProgress(brightSeek));
        // 35 / 33 stores about 1.0606, so confirming without moving the slider still changes a
        // default saturation of 1.08.
        colorBean.setSaturationRatio(saturationSeek.getProgress() / 33f);
        colorBean.setContrastRatio(contrastSeek.getProgress() / 50f);
        this.dismiss();
    }

    private void onCancelClick(View v) {
        this.dismiss();
    }
}
