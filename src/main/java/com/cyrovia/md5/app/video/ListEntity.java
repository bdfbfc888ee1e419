package com.cyrovia.md5.app.video;

import java.io.Serializable;

/**
 * One film of a listing or search page: title, link, cover, tag, score and the row type (an ad
 * row carries its ad view).
 */
public class ListEntity implements Serializable {
    private String title;
    private String link;
    private String thumb;
    private String tag;
    private String score;
    private String type = "";
    public transient Object expressAd;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getType() {
        return type;
    }
}
