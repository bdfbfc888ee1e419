/*
 * Mutable record of one media segment: start time, end time and speed are set at construction, and
 * status, path and duration are filled in later through setters.
 */
package app.model2;

public class MediaItem {

    public int status;

    public String path;

    public long startTime;
    public long endTime;
    public long duration;
    public float speed;

    /**
     * Until their setters run, duration and status stay 0 and path stays null; startTime has no
     * getter.
     */
    public MediaItem(long startTime, long endTime, float speed) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.speed = speed;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getDuration() {
        return duration;
    }

    public float getSpeed() {
        return speed;
    }

    public int getStatus() {
        return status;
    }

    public String getPath() {
        return path;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
