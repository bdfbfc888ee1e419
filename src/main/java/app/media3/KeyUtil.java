package app.media3;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Reads an HLS key file and turns a playlist IV (hex, with or without 0x) into its 16 bytes.
 */
public class KeyUtil {

    /**
     * The whole file, or null when it cannot be read.
     */
    public byte[] readFileBytes(String path) {
        try {
            return Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The IV right-aligned in 16 bytes, as HLS pads a short hex value with leading zeros.
     */
    public static byte[] hexToBytes16(String hex) {
        if (hex.startsWith("0x") || hex.startsWith("0X")) {
            hex = hex.substring(2);
        }
        byte[] iv = new byte[16];
        int j = iv.length - 1;
        for (int i = hex.length(); i > 0 && j >= 0; i -= 2, j--) {
            iv[j] = (byte) Integer.parseInt(hex.substring(Math.max(0, i - 2), i), 16);
        }
        return iv;
    }
}
