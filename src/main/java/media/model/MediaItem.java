/*
 * Holds one media entry's metadata for listing and selection.
 */
package media.model;

import android.net.Uri;

/**
 * Plain holder with public fields and matching accessors. The time is the date added (or
 * modified); the path is the Uri's file path, or the Uri itself for content Uris.
 */
public class MediaItem {

    public int type;
    public long size;
    public long duration;
    public Uri uri;
    public String name;
    /**
     * Shared by the date setters and getTime, so whichever of setDateAdded, setTime or
     * setDateModified runs last decides the value.
     */
    public long dateAdded;
    public long id;
    /**
     * count and index have getters but no setters, so they are written through the public fields.
     */
    public int count;
    public int index;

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

    public void setId(long id) {
        this.id = id;
    }

    public long getSize() {
        return size;
    }

    public long getTime() {
        return dateAdded;
    }

    public void setTime(long time) {
        this.dateAdded = time;
    }

    public void setDateModified(long time) {
        this.dateAdded = time;
    }

    public String getPath() {
        return uri == null ? null : "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
    }

    public int getCount() {
        return count;
    }

    public int getIndex() {
        return index;
    }
}
