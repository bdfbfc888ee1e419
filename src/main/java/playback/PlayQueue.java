package playback;

/**
 * A queue of items to play (kept in PlaybackState).
 */
public class PlayQueue {
}
