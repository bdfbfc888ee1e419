package lib.app.core.record.param;

import android.widget.SeekBar;

import com.cyrovia.md5.record.ks.BanyunParamActivity;

import listener.SeekBarChangeAdapter;

/** Shows the value of the repost screen's speed bar beside it. */
public class SpeedSeekListener extends SeekBarChangeAdapter {
    public final BanyunParamActivity activity;

    public SpeedSeekListener(BanyunParamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        BanyunParamActivity.speedTvOf(activity).setText(String.valueOf(progress));
    }
}
