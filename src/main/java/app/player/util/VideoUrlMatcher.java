/*
 * Returns true only for http or https links whose host names one of a fixed list of sites before
 * com; null or empty input returns false.
 */
package app.player.util;

import android.text.TextUtils;

public abstract class VideoUrlMatcher {

    /**
     * 判断是不是视频链接
     */
    public static boolean isVideoUrl(String url) {
        if (TextUtils.isEmpty(url)) return false;

        if (url.matches("(?i)https?://\\S{1,9}\\.(qq|iqiyi|youku|sohu|mgtv|pptv|miguvideo|1905|tudou|le|56).com\\S+")) {
            return true;
        }

        return false;
    }

}
