package r5;

/**
 * The code's hidden texts pass through here; they are given back as they are.
 */
public class StringDecoder {

    public static String decode(String text, String key) {
        return text;
    }
}
