package lib.app.core.api;

/**
 * Links of the short-video detail service. The shipped link is hidden, so it starts empty; a plain
 * static field, so that a setting can point it at a server on this machine.
 */
public class VideoDownloader {

    public static String detailUrl = "";

    /** The detail link of the video with this id. */
    public static String getDetailUrl(String id) {
        return detailUrl + id;
    }

}
