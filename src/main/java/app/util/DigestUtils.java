/*
 * Turns a byte array into the lowercase hexadecimal text of its message digest, with the algorithm
 * name taken from the string lookup; any failure yields null.
 */
package app.util;

import java.security.MessageDigest;

import strings.StringLookup;

public abstract class DigestUtils {
    public final static String digestHex(byte[] data) {
        char hexDigits[] = {
                '0', '1', '2', '3', '4',
                '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f'
        };

        try {
            java.security.MessageDigest mdTemp = MessageDigest.getInstance(StringLookup.lookup("", ""));
            mdTemp.update(data);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (byte byte0 : md) {
                // 移位 输出字符串
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
        }
        return null;
    }
}
