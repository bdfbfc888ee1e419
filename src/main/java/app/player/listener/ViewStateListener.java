package app.player.listener;

/**
 * What a player's control layer can ask of the player screen it is attached to.
 */
public interface ViewStateListener {
    /** Hides the player's controls. */
    void hide();
}
