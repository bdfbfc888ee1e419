/*
 * Bottom sheet that edits a caller-owned ColorAdjustBean with three sliders. Each slider position
 * p converts to a ratio with its own linear mapping: brightness (p-50)/50, saturation p/33 and
 * contrast p/50. The constructor applies the inverse mappings to show the current values.
 * Listeners only refresh the value labels, and the bean changes only when OK is pressed, so
 * cancelling leaves it as it was.
 */
package app.editor;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.cyrovia.md5.R;

import java.text.DecimalFormat;

import listener.SeekBarChangeAdapter;

public class ColorAdjustDialog extends BottomSheetDialog {
    private final ColorAdjustBean colorBean;
    private SeekBar seekBar;
    private SeekBar saturationSeekBar;
    private SeekBar contrastSeekBar;
    private TextView curVTv, saturationValueTv, contrastValueTv;
    private final View root;

    public ColorAdjustDialog(@NonNull Context context, ColorAdjustBean colorBean) {
        super(context);
        this.colorBean = colorBean;
        root = getLayoutInflater().inflate(R.layout.dialog_color_adjust, null);
        seekBar = root.findViewById(R.id.mSeekBar);
        contrastSeekBar = root.findViewById(R.id.sb_contrast);
        saturationSeekBar = root.findViewById(R.id.mSaturationSeekBar);
        curVTv = root.findViewById(R.id.tv_value);
        saturationValueTv = root.findViewById(R.id.tv_saturation_value);
        contrastValueTv = root.findViewById(R.id.tv_contrast_value);
        setContentView(root);
        // Listeners go on before the initial progress is set, so a position change here also fills
        // the value labels.
        initListener();
        seekBar.setProgress((int)((colorBean.getBrightRatio()+1) * 50));
        // Casting truncates, so the default saturation 1.08 becomes 35 and is saved back as 35/33,
        // about 1.06, if the user confirms.
        saturationSeekBar.setProgress((int) (colorBean.getSaturationRatio() * 33));
        contrastSeekBar.setProgress((int) (colorBean.getContrastRatio() * 50));
    }

    /**
     * Brightness is centred on progress 50: 50 gives 0, 47 gives -0.06 and 100 gives 1.
     */
    private float getBrightValue(SeekBar seekBar) {
        int value = seekBar.getProgress();
        return (value - 50) / 50f;
    }

    private void initListener() {
        seekBar.setOnSeekBarChangeListener(new SeekBarChangeAdapter() {
            @Override
            public void onProgressChanged(SeekBar par, int pro, boolean isUser) {
                float af = getBrightValue(par);
                // The pattern keeps at most two decimals and drops trailing zeros, so 0.5 shows as
                // 0.5, not 0.50.
                String brightV = new DecimalFormat("0.##").format(af);
                curVTv.setText("当前值：" +brightV);
            }
        });
        saturationSeekBar.setOnSeekBarChangeListener(new SeekBarChangeAdapter() {
            @Override
            public void onProgressChanged(SeekBar par, int pro, boolean isUser) {
                float f = pro / 33f;
                String brightV = new DecimalFormat("0.##").format(f);
                saturationValueTv.setText("当前值：" + brightV);
            }
        });
        contrastSeekBar.setOnSeekBarChangeListener(new SeekBarChangeAdapter() {
            @Override
            public void onProgressChanged(SeekBar par, int pro, boolean isUser) {
                // Unlike the other two labels this one is not formatted; progress 52 shows 1.04.
                contrastValueTv.setText("当前值：" + (pro / 50f));
            }
        });
        // Ratios are recomputed from the final slider positions with the same mappings as the
        // labels.
        root.findViewById(R.id.tv_ok).setOnClickListener(view13 -> {
            colorBean.setBrightRatio(getBrightValue(seekBar));
            colorBean.setSaturationRatio(saturationSeekBar.getProgress() / 33f);
            colorBean.setContrastRatio(contrastSeekBar.getProgress() / 50f);
            dismiss();
        });
        root.findViewById(R.id.tv_cancle).setOnClickListener(view12 -> dismiss());
    }
}
