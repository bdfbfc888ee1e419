package media.model;

import android.net.Uri;

/**
 * Plain holder with public fields and matching accessors. size has a setter but no getter, so it
 * is read through the field.
 */
public class MediaItem {

    public int type;
    public long size;
    public long duration;
    public Uri uri;
    public String name;
    public long dateAdded;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public long getDuration() {
        return duration;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public Uri getUri() {
        return uri;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
