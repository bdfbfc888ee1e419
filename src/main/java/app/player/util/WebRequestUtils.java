/*
 * Inspects WebView resource requests by reading each request's URL as a string. extractRealUrl
 * pulls an embedded http link out of the query, and matchesMedia decides from the URL and the
 * Range header whether a request looks like media; isMediaRequest is its lenient form.
 */
package app.player.util;

import android.text.TextUtils;
import android.webkit.WebResourceRequest;

import app.common.TextUtils2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class WebRequestUtils {
    /**
     * 从链接中取出视频网址.
     */
    public static String extractRealUrl(WebResourceRequest request) {
        String urlString = request.getUrl().toString();
        // The inner link is taken only when the whole URL passes TextUtils2.isEmailAddress and has
        // a '?' after its first character. The first http link found from the '?' onward is
        // returned if it passes the same check; otherwise the whole URL comes back unchanged.
        if (TextUtils2.isEmailAddress(urlString) && urlString.indexOf("?") > 0) {
            String params = urlString.substring(urlString.indexOf("?"));
            String patternStr = "https?://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";
            Pattern pattern = Pattern.compile(patternStr);
            Matcher matcher = pattern.matcher(params);
            boolean isOk = matcher.find();
            if (isOk) {
                String url = matcher.group();
                if (TextUtils2.isEmailAddress(url)) {
                    return url;
                }
            }
        }
        return urlString;
    }

    public static boolean isMediaRequest(WebResourceRequest request) {
        return matchesMedia(request, false);
    }

    public static boolean matchesMedia(WebResourceRequest request, boolean acceptEffectivelyAll) {
        String urlString = request.getUrl().toString();
        // Exclusions are tested first, so a blocked host or a non-http scheme returns false even
        // if it would match a media rule below.
        if (urlString == null || !urlString.startsWith("http") || urlString.matches(".+sxdykj\\.top.+")
                || urlString.contains(".d3iz9md.com")) {
            return false;
        }

        if (urlString.contains("&mime=video")) {
            return true;
        }

        if (urlString.contains("ttcdn-tos.pstatp.com/obj/tos")
                || urlString.contains("/m3u8play.php?")
                || urlString.contains("m3u8.tv.8old.cn/player/VideoPlay.php?url=")
                || urlString.contains("m3u8.seohaochen.com/youku.php")
                || urlString.contains("youku.com/playlist/m3u8")
                || (urlString.endsWith(".m3u8") && !urlString.contains("?"))
                || (urlString.endsWith(".flv") && !urlString.contains("?"))
                || urlString.contains(".flv?")) {
            return true;
        }

        // This point is reached only when no URL rule above matched, and a null or empty Range
        // header counts as absent. With acceptEffectivelyAll both the header and isSpecialText are
        // required, otherwise either is enough. For example, a link ending in .m3u8?token=1 fails
        // the suffix test above but passes here if it has a Range header.
        boolean havingRanged = !TextUtils.isEmpty(request.getRequestHeaders().get("Range"));
        if (acceptEffectivelyAll) {
            return havingRanged && TextUtils2.isSpecialText(urlString);
        }
        return TextUtils2.isSpecialText(urlString) || havingRanged;
    }

}
