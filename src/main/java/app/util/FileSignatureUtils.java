package app.util;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Tells a video file's container from its first bytes (cached videos often carry no extension):
 * the extension of the kind found, or "" when the header is no known video.
 */
public class FileSignatureUtils {

    public static String detectFileTypeFromPath(String path) {
        byte[] h = new byte[189];
        int n = 0;
        try (InputStream in = new FileInputStream(path)) {
            int r;
            while (n < h.length && (r = in.read(h, n, h.length - n)) > 0) {
                n += r;
            }
        } catch (Exception e) {
            return "";
        }
        String head = new String(h, 0, Math.min(n, 12), java.nio.charset.StandardCharsets.ISO_8859_1);
        if (n >= 12 && head.startsWith("ftyp", 4)) {
            return head.startsWith("qt", 8) ? "mov" : "mp4";
        }
        if (head.startsWith("FLV")) {
            return "flv";
        }
        if (n >= 4 && (h[0] & 0xff) == 0x1a && (h[1] & 0xff) == 0x45 && (h[2] & 0xff) == 0xdf && (h[3] & 0xff) == 0xa3) {
            return "mkv";
        }
        if (n >= 12 && head.startsWith("RIFF") && head.startsWith("AVI", 8)) {
            return "avi";
        }
        if (n >= 189 && h[0] == 0x47 && h[188] == 0x47) {
            return "ts";
        }
        return "";
    }
}
