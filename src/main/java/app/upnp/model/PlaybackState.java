/*
 * Keeps the current play item and queue as two independent fields; both start null, and setting
 * one never changes the other.
 */
package app.upnp.model;

import playback.PlayItem;
import playback.PlayQueue;

public class PlaybackState {

    public PlayItem currentItem;
    public PlayQueue currentQueue;

    public PlayItem getCurrentItem() {
        return currentItem;
    }

    public PlayQueue getCurrentQueue() {
        return currentQueue;
    }

    public void setCurrentItem(PlayItem item) {
        this.currentItem = item;
    }

    public void setCurrentQueue(PlayQueue queue) {
        this.currentQueue = queue;
    }
}
