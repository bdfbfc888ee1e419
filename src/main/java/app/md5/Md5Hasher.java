package app.md5;

import app.common.FileNameUtils;

/**
 * MD5 of texts, used as cache keys.
 */
public class Md5Hasher {

    public static String md5(String text) {
        return FileNameUtils.md5(text);
    }
}
