package model;

/**
 * A picture found on a page: its link (also kept as path), and its size in bytes and pixels once
 * loaded.
 */
public class PicInfo {
    public String url;
    public String path;
    public long size;
    public int width;
    public int height;

    public PicInfo(String url) {
        this.url = url;
        this.path = url;
    }
}
