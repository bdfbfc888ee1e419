// Stand-in for YCVideoPlayer's ready-made controller (com.yc.video.ui.view.BasisVideoController): the
// layer over the player view with the title, a play/pause button (R.id.player_play) and the screen's
// own control components; a single tap shows or hides them, the play button starts or pauses.
package com.yc.video.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.yc.video.R;
import com.yc.video.player.VideoPlayer;

import java.util.ArrayList;
import java.util.List;

import app.player.listener.ViewStateListener;
import app.player.view.PlayerController;

public class BasisVideoController extends FrameLayout implements ViewStateListener {
    /** Set by the screen before the controller is built when the link is a live stream. */
    public static boolean isLive;

    private VideoPlayer player;
    private final List<PlayerController> components = new ArrayList<>();
    private final TextView titleView;
    private final ImageView playButton;
    private final GestureDetector gestureDetector;
    private boolean showing = true;

    public BasisVideoController(Context context) {
        super(context);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        playButton = new ImageView(context);
        playButton.setId(R.id.player_play);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        playButton.setOnClickListener(v -> togglePlay());
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return BasisVideoController.this.onSingleTapUp(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                BasisVideoController.this.onLongPress(e);
            }
        });
    }

    public void setMediaPlayer(VideoPlayer videoPlayer) {
        player = videoPlayer;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void addControlComponent(PlayerController... controlComponents) {
        for (PlayerController component : controlComponents) {
            components.add(component);
            component.setListener2(this);
            addView(component.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            component.animateVisibility(showing, null);
        }
    }

    public void setPlayState(int playState) {
        playButton.setImageResource(playState == VideoPlayer.STATE_PLAYING
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        for (PlayerController component : components) {
            component.setPlayState(playState);
        }
    }

    private void togglePlay() {
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
    }

    private void setShowing(boolean show) {
        showing = show;
        titleView.setVisibility(show ? VISIBLE : GONE);
        playButton.setVisibility(show ? VISIBLE : GONE);
        for (PlayerController component : components) {
            component.animateVisibility(show, null);
        }
    }

    @Override
    public void hide() {
        setShowing(false);
    }

    public boolean onSingleTapUp(MotionEvent e) {
        setShowing(!showing);
        return true;
    }

    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
}
