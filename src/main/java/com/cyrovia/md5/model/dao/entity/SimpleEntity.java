package com.cyrovia.md5.model.dao.entity;

import java.io.Serializable;

/** A title and a link (a page or stream address, or an app's package name). */
public class SimpleEntity implements Serializable {

    private String title;
    private String link;

    public SimpleEntity(String title, String link) {
        this.title = title;
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}
