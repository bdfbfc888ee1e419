package com.cyrovia.video.model.entity;

import java.io.Serializable;

/**
 * One episode of a film or series: its label, the page link that plays it, and an optional
 * thumbnail and tag.
 */
public class DetailSerieEntity implements Serializable {
    private String title;
    private String link;
    private String thumb;
    private String tag;

    public DetailSerieEntity(String title, String link) {
        this.title = title;
        this.link = link;
    }

    public DetailSerieEntity(String title, String link, String thumb) {
        this(title, link);
        this.thumb = thumb;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getThumb() {
        return thumb;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
