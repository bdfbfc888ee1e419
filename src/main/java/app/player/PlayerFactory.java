/*
 * Abstract factory whose subclasses build one BasePlayer subtype from a Context.
 */
package app.player;

import android.content.Context;

import app.playback.BasePlayer;

public abstract class PlayerFactory<P extends BasePlayer> {

    public abstract P createPlayer(Context context);
}
