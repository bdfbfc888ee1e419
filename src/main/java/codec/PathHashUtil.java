package codec;

import java.nio.charset.StandardCharsets;

/**
 * Turns bytes given as text (a command line) back into its text.
 */
public class PathHashUtil {

    public static String encode(byte[] data) {
        return new String(data, StandardCharsets.UTF_8);
    }
}
