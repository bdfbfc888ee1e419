// Stand-in for YCVideoPlayer's player view (com.yc.video.player.VideoPlayer): a frame that plays one
// link or file through the playback engine the configured factory builds (VideoViewManager), draws it
// on a TextureView, hosts the controller and reports each play state to the controller and listener.
package com.yc.video.player;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.yc.video.config.VideoPlayerConfig;
import com.yc.video.ui.view.BasisVideoController;

import java.util.Map;

import app.playback.BasePlayer;
import app.playback.PlayerListener;

public class VideoPlayer<P extends BasePlayer> extends FrameLayout implements PlayerListener, TextureView.SurfaceTextureListener {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    private P engine;
    private BasisVideoController controller;
    private OnVideoStateListener listener;
    private final TextureView textureView;
    private Surface surface;
    private String url;
    private Map<String, String> headers;
    private int playState = STATE_IDLE;
    private final int[] videoSize = new int[2];
    private float speed = 1f;
    private boolean fullScreen;

    public VideoPlayer(Context context) {
        this(context, null);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setController(BasisVideoController videoController) {
        if (controller != null) {
            removeView(controller);
        }
        controller = videoController;
        if (controller != null) {
            controller.setMediaPlayer(this);
            addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setOnStateChangeListener(OnVideoStateListener stateListener) {
        listener = stateListener;
    }

    public void setUrl(String link) {
        setUrl(link, null);
    }

    public void setUrl(String link, Map<String, String> requestHeaders) {
        url = link;
        headers = requestHeaders;
    }

    public String getUrl() {
        return url;
    }

    /** Starts playing: builds and prepares the engine when there is none, else resumes it. */
    public void start() {
        if (engine == null || playState == STATE_ERROR || playState == STATE_IDLE) {
            VideoPlayerConfig config = VideoViewManager.getConfig();
            if (config == null || config.playerFactory == null || url == null) {
                setPlayState(STATE_ERROR);
                return;
            }
            if (engine != null) {
                engine.release();
            }
            engine = (P) config.playerFactory.createPlayer(getContext());
            engine.setPlayerListener(this);
            engine.init();
            if (surface != null) {
                engine.setSurface(surface);
            }
            setPlayState(STATE_PREPARING);
            engine.setUrlDataSource(url, headers);
            if (playState != STATE_ERROR) {
                engine.prepareAsync();
            }
        } else if (playState == STATE_PAUSED || playState == STATE_PLAYBACK_COMPLETED) {
            engine.start2();
            setPlayState(STATE_PLAYING);
        }
    }

    public void pause() {
        if (engine != null && playState == STATE_PLAYING) {
            engine.pause();
            setPlayState(STATE_PAUSED);
        }
    }

    public void resume() {
        if (engine != null && playState == STATE_PAUSED) {
            engine.start2();
            setPlayState(STATE_PLAYING);
        }
    }

    public void release() {
        if (engine != null) {
            engine.release();
            engine = null;
        }
        setPlayState(STATE_IDLE);
    }

    public boolean isPlaying() {
        return engine != null && playState == STATE_PLAYING;
    }

    public long getDuration() {
        return engine != null && playState >= STATE_PREPARED ? engine.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return engine != null && playState >= STATE_PREPARED ? engine.getCurrentPosition() : 0;
    }

    public void seekTo(long position) {
        if (engine != null && playState >= STATE_PREPARED) {
            engine.seekTo(position);
        }
    }

    public void setSpeed(float playSpeed) {
        speed = playSpeed;
        if (engine != null && playState >= STATE_PREPARED) {
            engine.setSpeed2(playSpeed);
        }
    }

    public float getSpeed() {
        return speed;
    }

    /** A prepared source that reports no length is a live stream. */
    public boolean isLive() {
        return engine != null && playState >= STATE_PREPARED && engine.getDuration() <= 0;
    }

    public int[] getVideoSize() {
        return videoSize;
    }

    public int getPlayState() {
        return playState;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /** Fills the host screen: no status or navigation bar while the player shows. */
    public void startFullScreen() {
        Activity activity = activityOf(getContext());
        if (activity == null) {
            return;
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        fullScreen = true;
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private void setPlayState(int state) {
        playState = state;
        if (controller != null) {
            controller.setPlayState(state);
        }
        if (listener != null) {
            listener.onPlayStateChanged(state);
        }
    }

    @Override
    public void onPrepared() {
        setPlayState(STATE_PREPARED);
        if (speed != 1f) {
            engine.setSpeed2(speed);
        }
        setPlayState(STATE_PLAYING);
    }

    @Override
    public void onCompletion() {
        setPlayState(STATE_PLAYBACK_COMPLETED);
    }

    @Override
    public void onError(int type, String message) {
        setPlayState(STATE_ERROR);
    }

    @Override
    public void onInfo(int what, int extra) {
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        videoSize[0] = width;
        videoSize[1] = height;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (engine != null) {
            engine.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
