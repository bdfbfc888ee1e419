package lib.app.common.ui.listener;

import android.widget.SeekBar;

import com.cyrovia.md5.record.ks.Ks2ParamActivity;

import listener.SeekBarChangeAdapter;

/** Shows the border percentage of the KS2 screen's bar beside it. */
public class ScaleSeekBarListener extends SeekBarChangeAdapter {
    public final Ks2ParamActivity activity;

    public ScaleSeekBarListener(Ks2ParamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Ks2ParamActivity.getRatioTv(activity).setText(String.valueOf(progress));
    }
}
