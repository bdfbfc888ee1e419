package lib.app.core.record.param;

import android.widget.SeekBar;

import com.cyrovia.md5.record.ks.BanyunParamActivity;

import listener.SeekBarChangeAdapter;

/** Shows the value of the repost screen's ver bar beside it. */
public class VerSeekListener extends SeekBarChangeAdapter {
    public final BanyunParamActivity activity;

    public VerSeekListener(BanyunParamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        BanyunParamActivity.verTvOf(activity).setText(String.valueOf(progress));
    }
}
