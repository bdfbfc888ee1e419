package com.cyrovia.md5.model.dao.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * A parsed video: its title, link, and the headers (user agent included) to fetch it with.
 */
public class VideoInfo {
    private final String title;
    private final String link;
    private final Map<String, String> headers = new HashMap<>();

    public VideoInfo(String title, String link) {
        this(title, link, null, null);
    }

    public VideoInfo(String title, String link, Map<String, String> headers, String userAgent) {
        this.title = title;
        this.link = link;
        if (headers != null) {
            this.headers.putAll(headers);
        }
        if (userAgent != null) {
            this.headers.put("User-Agent", userAgent);
        }
    }

    public String getLink() {
        return link;
    }

    public String getUrl() {
        return link;
    }

    public String getDescription() {
        return title;
    }


    public Map<String, String> getHeaders() {
        return headers;
    }
}
