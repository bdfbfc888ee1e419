/*
 * Bottom-sheet slider for the noise level of the hosting VideoEffectActivity2. It starts at the
 * activity's current value, shows the value as the slider moves, and writes the value back on
 * confirm. Cancel leaves the activity untouched.
 */
package app.editor;

import com.cyrovia.md5.R;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.videoedit.VideoEffectActivity2;

import listener.SeekBarChangeAdapter;

public class NoiseSettingDialog extends BottomSheetDialog {

    private VideoEffectActivity2 oneActivity;
    private final View root;
    private SeekBar seekBar;
    private TextView curVTv;

    public NoiseSettingDialog(@NonNull Context context) {
        super(context);
        if (context instanceof VideoEffectActivity2) {
            oneActivity = (VideoEffectActivity2) context;
        }
        root = (View) getLayoutInflater().inflate(R.layout.dialog_noise_setting, null);
        seekBar = root.findViewById(R.id.seek_bar);
        curVTv = root.findViewById(R.id.cur_val_tv);


        // The progress is set before the listener is attached, so the value label keeps its layout
        // text until the slider first moves.
        seekBar.setProgress(oneActivity.getNoiseRatio());
        setContentView(root);
        initListener();
    }

    private void initListener() {
        seekBar.setOnSeekBarChangeListener(new SeekBarChangeAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                curVTv.setText("当前值：" + progress);
            }
        });
        root.findViewById(R.id.enter_btn).setOnClickListener(view -> {
            int noiseProgress = seekBar.getProgress();
            // Only the confirm path calls back into the activity, and it passes the raw slider
            // progress.
            oneActivity.setNoiseRatio(noiseProgress);
            dismiss();
        });
        root.findViewById(R.id.cancel_btn).setOnClickListener(view -> {
            dismiss();
        });
    }
}
