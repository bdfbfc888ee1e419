package com.cyrovia.secret.utils;

import java.util.Locale;

/** The kind of media a link points at, from its file extension: 4 video, 3 audio, 2 image, 1 other. */
public class TypeUtil {
    private static final String[] VIDEO = {".mp4", ".m3u8", ".flv", ".avi", ".mkv", ".mov", ".wmv", ".3gp", ".ts", ".webm", ".rmvb"};
    private static final String[] AUDIO = {".mp3", ".m4a", ".aac", ".wav", ".flac", ".ogg", ".amr", ".wma", ".ape"};
    private static final String[] IMAGE = {".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp"};

    public static int getType(String url) {
        if (url == null) {
            return 1;
        }
        String path = url.toLowerCase(Locale.ROOT);
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        if (endsWith(path, VIDEO)) {
            return 4;
        } else if (endsWith(path, AUDIO)) {
            return 3;
        } else if (endsWith(path, IMAGE)) {
            return 2;
        }
        return 1;
    }

    private static boolean endsWith(String path, String[] suffixes) {
        for (String suffix : suffixes) {
            if (path.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }
}
