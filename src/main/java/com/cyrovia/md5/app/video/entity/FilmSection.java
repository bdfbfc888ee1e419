/*
 * Section item for a sectioned list: a header instance carries a title and a headLink, while a
 * content instance wraps the JSONArray of entries shown under the header before it.
 */
package com.cyrovia.md5.app.video.entity;

import com.chad.library.adapter.base.entity.SectionEntity;

import org.json.JSONArray;

public class FilmSection extends SectionEntity<JSONArray> {

    public FilmSection(boolean isHeader, String header, String headLink) {
        super(isHeader, header);
        this.headLink = headLink;
    }

    public FilmSection(JSONArray jsonArray) {
        super(jsonArray);
    }


    /**
     * Marked transient, so Java serialization skips it.
     */
    public transient Object expressAd;


    public String getHeadLink() {
        return headLink;
    }

    public void setHeadLink(String headLink) {
        this.headLink = headLink;
    }

    public String headLink;
}
