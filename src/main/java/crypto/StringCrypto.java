package crypto;

import java.nio.charset.StandardCharsets;

/**
 * The code's hidden texts pass through here; they are given back as they are.
 */
public class StringCrypto {

    public static String decode(String text, String key) {
        return text;
    }

    public static String decrypt(byte[] data, byte[] key) {
        return new String(data, StandardCharsets.UTF_8);
    }
}
