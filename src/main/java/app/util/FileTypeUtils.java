package app.util;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Kind of a file or link, told from its extension: 2 picture, 3 sound, 4 video, 6 GIF, 0 other.
 */
public class FileTypeUtils {

    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "bmp", "webp", "heic", "heif");
    private static final List<String> AUDIO = Arrays.asList("mp3", "m4a", "aac", "wav", "flac", "ogg", "amr", "wma", "opus");
    private static final List<String> VIDEO = Arrays.asList("mp4", "mkv", "mov", "avi", "flv", "ts", "m3u8", "webm",
            "3gp", "wmv", "m4v", "mpg", "mpeg");

    /** Extension without the dot, lower case, of a path or link (its query left out); "" when there is none. */
    public static String getFileExtension(String path) {
        if (path == null) {
            return "";
        }
        String name = path;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    public static int getFileType(String path) {
        String ext = getFileExtension(path);
        if ("gif".equals(ext)) {
            return 6;
        }
        if (IMAGES.contains(ext)) {
            return 2;
        }
        if (AUDIO.contains(ext)) {
            return 3;
        }
        if (VIDEO.contains(ext)) {
            return 4;
        }
        return 0;
    }

    public static boolean isVideo(String path) {
        return getFileType(path) == 4;
    }

    public static boolean isAudio(String path) {
        return getFileType(path) == 3;
    }

    /** Whether the file is a picture whose size is read as an image (GIF included). */
    public static boolean isApp(String path) {
        int type = getFileType(path);
        return type == 2 || type == 6;
    }
}
