/*
 * Bottom sheet that edits a ColorLevelBean: a checkbox for the Shan flag and a slider whose
 * position is the value inverted as 11 minus value. Only OK writes both back; cancel leaves the
 * bean untouched.
 */
package app.editor;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.cyrovia.md5.R;

import listener.SeekBarChangeAdapter;

public class ColorLevelDialog extends BottomSheetDialog {
    private final ColorLevelBean colorBean;
    private SeekBar seekBar;
    private TextView curVTv;
    private final View root;
    private CheckBox checkBox;

    public ColorLevelDialog(@NonNull Context context, ColorLevelBean colorBean) {
        super(context);
        this.colorBean = colorBean;
        root = getLayoutInflater().inflate(R.layout.dialog_color_level, null);
        seekBar = root.findViewById(R.id.mSeekBar);
        curVTv = root.findViewById(R.id.tv_value);
        checkBox = root.findViewById(R.id.cb_shan);
        checkBox.setChecked(colorBean.isShan());
        setContentView(root);
        initListener();
        // Listeners are already attached, so this also sets the label; the default value 4 puts
        // the slider at 7.
        seekBar.setProgress(11 - colorBean.getValue());
    }

    private void initListener() {
        seekBar.setOnSeekBarChangeListener(new SeekBarChangeAdapter() {
            @Override
            public void onProgressChanged(SeekBar par, int pro, boolean isUser) {
                // The label shows the slider position, not the stored value.
                curVTv.setText("当前值：" + pro);
            }
        });
        root.findViewById(R.id.tv_ok).setOnClickListener(view13 -> {
            colorBean.setShan(checkBox.isChecked());
            // Same inversion as on load: progress 7 stores 4 again.
            colorBean.setValue(11 - seekBar.getProgress());
            dismiss();
        });
        root.findViewById(R.id.tv_cancle).setOnClickListener(view12 -> dismiss());
    }
}
