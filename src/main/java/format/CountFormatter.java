package format;

/** Text of an item count for a badge: the number, or "999+" when it does not fit. */
public class CountFormatter {

    public static String format(long count) {
        return count > 999 ? "999+" : String.valueOf(count);
    }
}
