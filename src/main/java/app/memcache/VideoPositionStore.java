/*
 * Remembers playback positions per video URL in a 1000-entry LRU cache keyed by hasher.md5 of the
 * URL. Both methods ignore null or empty URLs and are synchronized on the store.
 */
package app.memcache;

import app.md5.Md5Hasher;
import com.yc.videosqllite.model.VideoLocation;

public class VideoPositionStore {
    public Cache cache = new LruCache2(1000);
    public final Md5Hasher hasher = new Md5Hasher();

    public VideoPositionStore() {
    }

    public synchronized long getSavedPosition(String videoUrl) {
        if (videoUrl != null && videoUrl.length() != 0) {
            String key = this.hasher.md5(videoUrl);
            VideoLocation value = (VideoLocation) this.cache.get(key);
            if (value == null) {
                return -1L;
            } else if (value.getTotalTime() <= value.getPosition()) {
                return -1L;
            } else {
                long position = value.getPosition();
                if (position < 0L) {
                    position = -1L;
                }

                return position;
            }
        } else {
            return -1L;
        }
    }

    public synchronized void savePosition(String videoUrl, VideoLocation location) {
        if (videoUrl != null && videoUrl.length() != 0) {
            if (location == null) {
                return;
            } else {
                String key = this.hasher.md5(videoUrl);
                location.setUrlMd5(key);
                this.cache.put(key, location);
            }
        }
    }
}
