package shared.app.core;

import java.nio.charset.StandardCharsets;

/**
 * The code's hidden texts pass through here; their bytes are given back as they are.
 */
public class Decryptor {

    public static String decrypt(byte[] data, byte[] key) {
        return new String(data, StandardCharsets.UTF_8);
    }

    public static String decrypt(String data) {
        return data;
    }
}
