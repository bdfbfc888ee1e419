package app.player;

import android.os.SystemClock;

/**
 * Play state of the DLNA renderer's current media: a play clock that runs while playing. Positions
 * and the duration are in milliseconds; the duration stays 0 while the media's length is unknown.
 */
public class PlayerController {
    public long position;
    public long playingSince = -1;
    public long duration;

    public synchronized void play() {
        if (playingSince < 0) {
            playingSince = SystemClock.elapsedRealtime();
        }
    }

    public synchronized void pause() {
        position = getPosition();
        playingSince = -1;
    }

    public synchronized void stop() {
        position = 0;
        playingSince = -1;
    }

    public synchronized void seekTo(long position) {
        this.position = position;
        if (playingSince >= 0) {
            playingSince = SystemClock.elapsedRealtime();
        }
    }

    public synchronized long getPosition() {
        return playingSince < 0 ? position : position + SystemClock.elapsedRealtime() - playingSince;
    }

    public long getDuration() {
        return duration;
    }
}
