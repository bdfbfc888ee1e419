package shared.app.core.util;

import app.md5.Md5Hasher;

/** Request signatures: the MD5 of the key followed by the text. */
public class SignUtils {

    public static String sign(String key, String text) {
        return Md5Hasher.md5(key + text);
    }
}
