package app.playback;

import android.content.res.AssetFileDescriptor;
import android.view.Surface;

import java.util.Map;

/**
 * A playback engine behind the player view: it plays one source and reports to its listener.
 */
public abstract class BasePlayer {

    public PlayerListener listener;

    public abstract void init();

    public abstract void setUrlDataSource(String url, Map<String, String> headers);

    public abstract void setAssetDataSource(AssetFileDescriptor assetFileDescriptor);

    public abstract void prepareAsync();

    public abstract void start2();

    public abstract void pause();

    public abstract void seekTo(long timeMs);

    public abstract void reset();

    public abstract void release();

    public abstract boolean isPlaying();

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract long getBufferedPosition();

    public abstract int getBufferingPercent();

    public abstract void setSurface(Surface surface);

    public abstract void setVolume(float leftVolume, float rightVolume);

    public abstract void setLooping(boolean looping);

    public abstract void setSpeed2(float speed);

    public abstract float getSpeed2();

    public void setPlayerListener(PlayerListener listener) {
        this.listener = listener;
    }
}
