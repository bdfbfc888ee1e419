package app.playback;

/**
 * What a playback engine reports to the view that drives it.
 */
public interface PlayerListener {

    void onPrepared();

    void onCompletion();

    void onError(int type, String message);

    void onInfo(int what, int extra);

    void onVideoSizeChanged(int width, int height);
}
