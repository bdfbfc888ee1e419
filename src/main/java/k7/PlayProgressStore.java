package k7;

import com.yc.videosqllite.model.VideoLocation;

import app.memcache.VideoPositionStore;

/**
 * The players' resume positions for this run of the app: saved when a player screen closes, read
 * when the same link plays again.
 */
public class PlayProgressStore {

    private static PlayProgressStore instance;
    private final VideoPositionStore store = new VideoPositionStore();

    public static synchronized PlayProgressStore getInstance() {
        if (instance == null) {
            instance = new PlayProgressStore();
        }
        return instance;
    }

    public void save(String url, VideoLocation location) {
        store.savePosition(url, location);
    }

    /** The saved position of the link, or -1 when there is none. */
    public long getPosition(String url) {
        return store.getSavedPosition(url);
    }
}
