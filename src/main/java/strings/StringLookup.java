package strings;

/**
 * The code's hidden texts pass through here; they are given back as they are.
 */
public class StringLookup {

    public static String lookup(String text, String key) {
        return text;
    }
}
