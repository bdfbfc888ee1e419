/*
 * Adapts Android's MediaPlayer to the app's BasePlayer interface, forwarding MediaPlayer events to
 * the PlayerListener held in BasePlayer. init creates the player and attaches the six listener
 * fields; a data source, prepareAsync and the prepared callback then start playback on their own.
 * Most MediaPlayer failures are caught and reported as onError(3, message), while a failing URL
 * source is reported with code 2. release detaches all listeners and frees the player on a
 * separate thread.
 */
package app.player2;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import java.util.Map;

import app.playback.BasePlayer;
import app.playback.PlayerListener;

/**
 * A PlayerListener must be set before the data source and prepare calls, since the callbacks call
 * listener without a null check.
 */
public class AndroidMediaPlayer extends BasePlayer {

    public MediaPlayer mediaPlayer;
    public Context context;
    /**
     * Last percentage reported by MediaPlayer buffering updates; it stays 0 until the first update
     * arrives.
     */
    public int bufferingPercent;
    /**
     * Set by prepareAsync and cleared by the first rendering-start event, so that event reaches
     * the listener only once per prepare.
     */
    public boolean preparing;

    public MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Reports every MediaPlayer error as code 3 with the what and extra values in the
            // message, and returns true so MediaPlayer treats the error as handled.
            listener.onError(3, "" + what
                    + ", extra: " + extra);
            return true;
        }
    };
    public MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            listener.onCompletion();
        }
    };
    public MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // Rendering-start events after the first one of a prepare are dropped; all other info
            // codes are passed on unchanged.
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                if (preparing) {
                    listener.onInfo(what, extra);
                    preparing = false;
                }
            } else {
                listener.onInfo(what, extra);
            }
            return true;
        }
    };
    public MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            bufferingPercent = percent;
        }
    };
    public MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            listener.onPrepared();
            // Playback starts as soon as preparation finishes, right after the listener is told.
            start2();
        }
    };
    public MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            // Reads the size from the player, not from the callback's width and height, and skips
            // reports where either side is 0.
            int videoWidth = mp.getVideoWidth();
            int videoHeight = mp.getVideoHeight();
            if (videoWidth != 0 && videoHeight != 0) {
                listener.onVideoSizeChanged(videoWidth, videoHeight);
            }
        }
    };

    /**
     * Keeps only an application Context, so the player holds no reference to an Activity passed
     * in.
     */
    public AndroidMediaPlayer(Context context) {
        if (context instanceof Application) {
            this.context = context;
        } else {
            this.context = context.getApplicationContext();
        }
    }

    @Override
    public void init() {
        // Creates the MediaPlayer first, because onPlayerCreated and configurePlayer both act on
        // it.
        mediaPlayer = new MediaPlayer();
        onPlayerCreated();
        configurePlayer();
    }

    public final void configurePlayer() {
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnInfoListener(infoListener);
        mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
    }

    /**
     * Hook for subclasses that runs after the MediaPlayer exists and before the listeners are
     * attached; it does nothing here.
     */
    public void onPlayerCreated() {
    }

    @Override
    public int getBufferingPercent() {
        return bufferingPercent;
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public long getBufferedPosition() {
        // MediaPlayer gives no buffered position here, so this always reports 0;
        // getBufferingPercent is the buffering measure available.
        return 0;
    }

    @Override
    public boolean isPlaying() {

        return mediaPlayer.isPlaying();
    }

    @Override
    public void pause() {
        try {
            mediaPlayer.pause();
        } catch (IllegalStateException e) {
            listener.onError(3, e.getMessage());
        }
    }

    @Override
    public void prepareAsync() {
        try {
            // Sets the flag before preparing, so the next rendering-start event is forwarded.
            preparing = true;
            mediaPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            listener.onError(3, e.getMessage());
        }
    }

    @Override
    public void release() {
        // Detaches listeners first, so no callback reaches the PlayerListener while or after the
        // player is released.
        mediaPlayer.setOnErrorListener(null);
        mediaPlayer.setOnCompletionListener(null);
        mediaPlayer.setOnInfoListener(null);
        mediaPlayer.setOnBufferingUpdateListener(null);
        mediaPlayer.setOnPreparedListener(null);
        mediaPlayer.setOnVideoSizeChangedListener(null);
        // Releases on a new thread and only prints any exception, so the caller does not wait for
        // release to finish.
        new Thread() {
            @Override
            public void run() {
                try {
                    mediaPlayer.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void reset() {
        // Returns the player to its idle state, clears any output surface and restores full volume
        // before a new data source is set.
        mediaPlayer.reset();
        mediaPlayer.setSurface(null);
        mediaPlayer.setDisplay(null);
        mediaPlayer.setVolume(1.0f, 1.0f);
    }

    @Override
    public void seekTo(long timeMs) {
        try {
            // MediaPlayer takes milliseconds as an int, so the long position is cast.
            mediaPlayer.seekTo((int) timeMs);
        } catch (IllegalStateException e) {
            listener.onError(3, e.getMessage());
        }
    }

    @Override
    public void setAssetDataSource(AssetFileDescriptor assetFileDescriptor) {
        try {
            mediaPlayer.setDataSource(
                    assetFileDescriptor.getFileDescriptor(),
                    assetFileDescriptor.getStartOffset(),
                    assetFileDescriptor.getLength());
        } catch (Exception e) {
            listener.onError(3, e.getMessage());
        }
    }

    @Override
    public void setUrlDataSource(String url, Map<String, String> headers) {
        // A null or empty URL is reported as onInfo(-1, 0), and only when a listener is set; no
        // data source is set then.
        if (url == null || url.length() == 0) {
            if (listener != null) {
                listener.onInfo(-1, 0);
            }
        } else {

            try {
                Uri uri = Uri.parse(url);
                mediaPlayer.setDataSource(context, uri, headers);
            } catch (Exception e) {
                // A failure to set a URL source is reported with code 2, unlike the code 3 used
                // elsewhere.
                listener.onError(2, e.getMessage());
            }
        }
    }

    @Override
    public void setLooping(boolean looping) {
        try {
            mediaPlayer.setLooping(looping);
        } catch (Exception e) {
            listener.onError(3, e.getMessage());
        }
    }

    @Override
    public void setPlayerListener(PlayerListener p) {
        super.setPlayerListener(p);
    }

    @Override
    public void setSpeed2(float speed) {
        try {
            // Changes speed by copying the current playback params with a new speed; any failure
            // is reported as an error.
            mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
        } catch (Exception e) {
            listener.onError(3, e.getMessage());
        }
    }

    @Override
    public float getSpeed2() {
        try {
            return mediaPlayer.getPlaybackParams().getSpeed();
        } catch (Exception e) {
            listener.onError(3, e.getMessage());
            // Reports 1.0 (normal speed) when the playback params cannot be read.
            return 1.0f;
        }
    }

    @Override
    public void setSurface(Surface surface) {
        // A null surface is ignored, so this cannot detach output; reset clears the surface
        // instead.
        if (surface != null) {
            try {
                mediaPlayer.setSurface(surface);
            } catch (Exception e) {
                listener.onError(3, e.getMessage());
            }
        }
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        try {
            mediaPlayer.setVolume(leftVolume, rightVolume);
        } catch (Exception e) {
            listener.onError(3, e.getMessage());
        }
    }

    /**
     * Called by the prepared listener as well as by callers; an illegal state is reported as code
     * 3, not thrown.
     */
    @Override
    public void start2() {
        try {
            mediaPlayer.start();
        } catch (IllegalStateException e) {
            listener.onError(3, e.getMessage());
        }
    }
}
