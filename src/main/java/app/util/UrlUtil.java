package app.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the http(s) links in pasted text, such as a share message with words around its link.
 */
public class UrlUtil {

    public static final Pattern URL_PATTERN = Pattern.compile("https?://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]");

    public static boolean containsUrl(String text) {
        return text != null && URL_PATTERN.matcher(text).find();
    }


    /** The first link in the text, or the text itself when it holds none. */
    public static String extractUrl(String text) {
        Matcher matcher = URL_PATTERN.matcher(text);
        return matcher.find() ? matcher.group() : text;
    }


    /** Every link in the text, in order. */
    public static List<String> extractUrls(String text) {
        List<String> urls = new ArrayList<>();
        Matcher matcher = URL_PATTERN.matcher(text);
        while (matcher.find()) {
            urls.add(matcher.group());
        }
        return urls;
    }


    /** The name with the characters a file name can't hold replaced by "_". */
    public static String normalize(String name) {
        return name.replaceAll("[\\\\/:*?\"<>|\\s]+", "_");
    }
}
