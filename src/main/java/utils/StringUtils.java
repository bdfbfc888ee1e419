package utils;

/** Date and time of a millisecond timestamp given as text (the text itself when it is no number). */
public class StringUtils {

    public static String format(String millis) {
        try {
            return ShareUtils2.formatTime(Long.parseLong(millis.trim()));
        } catch (NumberFormatException e) {
            return millis;
        }
    }
}
