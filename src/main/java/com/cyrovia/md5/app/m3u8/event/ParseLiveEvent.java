/*
 * Serializable event that carries a live stream's URL and title together with its FLV and M3U8
 * source lists.
 */
package com.cyrovia.md5.app.m3u8.event;

import com.cyrovia.md5.model.dao.entity.SimpleEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 解析直播事件
 */
public class ParseLiveEvent  implements Serializable {

    public String liveUrl;
    public String title;
    public List<SimpleEntity> flvList;
    public List<SimpleEntity> m3u8List;

    /**
     * Both lists stay null until they are filled later.
     */
    public ParseLiveEvent(String liveUrl, String title) {
        this.liveUrl = liveUrl;
        this.title = title;
    }
}
