/*
 * Process-wide holder for the picture-in-picture player: one PlayerView registered under "pip"
 * with PlayerViewManager, plus a float controller and a FloatWindow. hideFloat takes the window
 * off screen and detaches the player while it is showing. release destroys the player and clears
 * the saved position and target class, but only when the float is not showing.
 */
package app.pip;

import android.content.Context;

import com.yc.video.ui.pip.CustomFloatController;

import manager.PlayerViewManager;

import player.PlayerView;

import playerutil.CountFormatter;

public class PipManager {

    public static PipManager instance;
    public FloatWindow floatWindow;
    public CustomFloatController floatController;
    public PlayerView videoView;
    public boolean isShowing;
    /**
     * -1 means no saved position; release resets it to this.
     */
    public int savedPosition = -1;
    public Class targetClass;

    public PipManager(Context context) {
        videoView = new PlayerView<>(context);
        PlayerViewManager.getInstance().add(videoView, "pip");
        floatController = new CustomFloatController(context);
        floatWindow = new FloatWindow(context, 0, 0);
    }

    public static PipManager getInstance(Context context) {
        if (instance == null) {
            // Double-checked lazy creation: the first caller's context builds the single instance,
            // and the contexts of later calls are ignored.
            synchronized (PipManager.class) {
                if (instance == null) {
                    instance = new PipManager(context);
                }
            }
        }
        return instance;
    }

    public Class getTargetClass() {
        return targetClass;
    }

    public void release() {
        if (isShowing) {
            return;
        }
        CountFormatter.removeViewFromParent(videoView);
        videoView.release();
        videoView.setController(null);
        savedPosition = -1;
        targetClass = null;
    }

    public void hideFloat() {
        if (!isShowing) {
            return;
        }
        floatWindow.removeFromWindow();
        CountFormatter.removeViewFromParent(videoView);
        isShowing = false;
    }


}
