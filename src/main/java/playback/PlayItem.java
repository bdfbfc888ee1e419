package playback;

/**
 * An entry of a play queue (the renderer's current item is kept as one in PlaybackState).
 */
public class PlayItem {
}
