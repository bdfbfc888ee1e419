/*
 * Contract for a player control view: callers set play state, progress, control visibility
 * (optionally animated), size and a ViewStateListener, and read back its root View.
 */
package app.player.view;

import android.view.View;
import android.view.animation.Animation;

import app.player.listener.ViewStateListener;

public interface PlayerController {

    void setPlayState(int playState);

    void setControlsVisible(boolean controlsVisible);

    void setProgress(int progress);

    void animateVisibility(boolean isVisible, Animation anim);

    void setListener2(ViewStateListener listener);

    View getView();

    void setViewSize(int width, int height);

}
