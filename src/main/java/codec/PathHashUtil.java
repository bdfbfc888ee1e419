package codec;

import app.codec.HexCodec;

/**
 * Turns a file's bytes into text (hex); an empty file gives an empty string.
 */
public class PathHashUtil {

    public static String encode(byte[] data) {
        return HexCodec.toHexString(data);
    }
}
