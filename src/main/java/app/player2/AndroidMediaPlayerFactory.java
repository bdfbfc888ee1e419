/*
 * Supplies the player framework with a new Android MediaPlayer-backed player each time
 * createPlayer is called.
 */
package app.player2;

import android.content.Context;

import app.player.PlayerFactory;

public class AndroidMediaPlayerFactory extends PlayerFactory<AndroidMediaPlayer> {

    /**
     * Returns a new factory on each call; instances keep no state.
     */
    public static AndroidMediaPlayerFactory create() {
        return new AndroidMediaPlayerFactory();
    }

    @Override
    public AndroidMediaPlayer createPlayer(Context context) {
        return new AndroidMediaPlayer(context);
    }


}
