// Stand-in for lib_screen (com.yanbo.lib_screen, DLNA casting on Cling; served by no registry): the
// description of a network media to cast (title, item id, creator, size in bytes, duration, resolution, URL).
package com.yanbo.lib_screen.entity;

public class RemoteItem {
    public final String title;
    public final String itemId;
    public final String creator;
    public final long size;
    public final String duration;
    public final String resolution;
    public final String url;

    public RemoteItem(String title, String itemId, String creator, long size, String duration, String resolution, String url) {
        this.title = title;
        this.itemId = itemId;
        this.creator = creator;
        this.size = size;
        this.duration = duration;
        this.resolution = resolution;
        this.url = url;
    }
}
