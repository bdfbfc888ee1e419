package strings;

/**
 * The code's hidden texts pass through here; they are given back as they are.
 */
public class StringLookup {

    public static String lookup(String text, String key) {
        return text;
    }

    public static String decode(String text, String key) {
        return lookup(text, key);
    }

    public static String get(String text, String key) {
        return lookup(text, key);
    }
}
