/*
 * Holds a title, an href and a thumb string for one list entry; all three can be replaced after
 * construction through setters, and the class implements Serializable so instances can go through
 * Java serialization.
 */
package com.cyrovia.httpreq.entity;

import java.io.Serializable;

public class ListItemInfo implements Serializable {
    private String title;
    private String href;
    private String thumb;

    /**
     * Stores the three strings as given, with no null or format checks.
     */
    public ListItemInfo(String title, String href, String thumb) {
        this.title = title;
        this.href = href;
        this.thumb = thumb;
    }


    public String getHref() {
        return href;
    }

    public String getThumb() {
        return thumb;
    }

    public String getTitle() {
        return title;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
