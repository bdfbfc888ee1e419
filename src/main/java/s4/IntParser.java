package s4;

/** Reads a plugin's media-type entry as the number it holds; an entry that holds none is type 0. */
public class IntParser {

    public static int parse(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
