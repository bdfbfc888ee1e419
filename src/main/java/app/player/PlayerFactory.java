package app.player;

import android.content.Context;

import app.playback.BasePlayer;

/**
 * Subclasses decide which BasePlayer to build for a given context.
 */
public abstract class PlayerFactory {

    public abstract BasePlayer createPlayer(Context context);
}
