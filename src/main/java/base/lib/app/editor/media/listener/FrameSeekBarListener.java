package base.lib.app.editor.media.listener;

import android.widget.SeekBar;

import com.cyrovia.md5.app.videoeditor.fragment.DelFrameFragment;

import listener.SeekBarChangeAdapter;

/** Shows the number of frames the frame-dropping page will drop beside its bar. */
public class FrameSeekBarListener extends SeekBarChangeAdapter {
    public final DelFrameFragment fragment;

    public FrameSeekBarListener(DelFrameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        DelFrameFragment.getFrameTv(fragment).setText(String.valueOf(progress));
    }
}
