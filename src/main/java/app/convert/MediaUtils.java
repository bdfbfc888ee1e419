/*
 * Maps a file name or path to an integer media type code, with 4 as the fallback for anything not
 * recognised. isLocalPath separately classifies a path string.
 */
package app.convert;

import app.util.FileTypeUtils;

public abstract class MediaUtils {
    public static int detectMediaType(String str) {
        // Generated input files: the part after the first "_" decides the type
        if (str.toLowerCase().startsWith("inputfile")) {
            if (str.contains("_")) {
                String[] splits = str.split("_");
                // Names with three parts are checked first. For example, "inputFile_video_image"
                // gives 42 and "inputfile_audio_video" gives 43. The word test covers the whole
                // string, not each part.
                if (splits.length == 3) {
                    if (str.toLowerCase().contains("video") && str.toLowerCase().contains("image")) {
                        return 42;
                    }
                    if (str.toLowerCase().contains("video") && str.toLowerCase().contains("audio")) {
                        return 43;
                    }
                }
                // Otherwise the second part decides. For example, "inputfile_mp3" gives 3 and
                // "inputfile_image_x" gives 2, while an unknown part falls through to 4.
                if (splits.length >= 2) {
                    if ("video".equalsIgnoreCase(splits[1]) || "mp4".equalsIgnoreCase(splits[1])) {
                        return 4;
                    }
                    if ("audio".equalsIgnoreCase(splits[1]) || "mp3".equalsIgnoreCase(splits[1])) {
                        return 3;
                    }
                    if ("image".equalsIgnoreCase(splits[1])) {
                        return 2;
                    }
                }

            }
            return 4;
        } else {
            // Names ending in .mp4, or containing "video" anywhere, return 4 before the type
            // lookup.
            if (str.toLowerCase().endsWith(".mp4") || str.toLowerCase().contains("video")) {
                return 4;
            }
            int type = FileTypeUtils.getFileType(str);
            // Only the codes 2, 3 and 4 from FileTypeUtils are passed on. Any other result becomes
            // 4.
            if (type == 2 || type == 3 || type == 4) {
                return type;
            }
            //others
            return 4;
        }

    }

    public static boolean isLocalPath(String path) {
        return !path.matches("^https?://\\S+") && !path.startsWith("/");
    }

}
