/*
 * Wraps two javax.crypto Ciphers built from one string key, one for encryption and one for
 * decryption, together with hex helpers so that strings can be stored as hex text. The constructor
 * turns the key into 8 bytes with createKey and initializes both ciphers, and every later call
 * reuses them. encrypt turns a string into cipher bytes and then into hex, and decrypt reverses
 * this through fromHex; each one returns its input when any step throws.
 */
package app.util;

import java.security.Key;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.SecretKeySpec;

import strings.StringLookup;

public class DesCipher {

    public Cipher encryptCipher = null;

    public Cipher decryptCipher = null;

    /**
     * Key used by the no-argument constructor, so every instance built that way shares it.
     */
    public static String defaultKey = StringLookup.decode("", "");

    public DesCipher() {
        this(defaultKey);
    }

    /**
     * 以字符串作为密钥创建加密器和解密器
     *
     * @param $key
     */
    public DesCipher(String $key) {
        // Key bytes come from the platform default charset, so the same text can give different
        // keys on devices with different defaults.
        byte[] key = $key.getBytes();
        try {
            Key keySpec = createKey(key);
            encryptCipher = Cipher.getInstance(StringLookup.decode("", ""));
            encryptCipher.init(Cipher.ENCRYPT_MODE, keySpec);

            // Create the decrypter
            decryptCipher = Cipher.getInstance(StringLookup.decode("", ""));
            decryptCipher.init(Cipher.DECRYPT_MODE, keySpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String toHex(byte[] b) {
        int len = b.length;
        StringBuffer sb = new StringBuffer(len *2);
        for (byte value : b) {
            // Widens the signed byte and adds 256 to negative values, so -1 becomes 255 and prints
            // as ff.
            int tmp = value;
            while (tmp < 0) {
                tmp += 256;
            }
            // Values below 16 give only one hex digit (10 gives a), so a prefix is appended before
            // that digit.
            if (tmp < 16) {
                sb.append(StringLookup.decode("", ""));
            }
            sb.append(Integer.toString(tmp, 16));
        }
        return sb.toString();
    }

    public static byte[] fromHex(String s) {
        byte[] b = s.getBytes();
        int len = b.length;
        byte[] b1 = new byte[len /2];
        // Reads two characters per byte, so ff parses to 255 and is cast to -1; an odd-length
        // input throws on its last pair.
        for (int i = 0; i < len; i += 2) {
            String str = new String(b, i, 2);
            b1[i /2] = (byte) Integer.parseInt(str, 16);
        }
        return b1;
    }

    /**
     * 转换类型的解密，失败时返回原字符串
     *
     * @param b
     * @return
     */
    public String decrypt(String b) {
        try {
            // Any exception from hex parsing or decryption makes this return the argument
            // unchanged, with nothing logged.
            return new String(decryptBytes(fromHex(b)));
        } catch (Exception e) {
            return b;
        }
    }

    /**
     * the bute []类型的解密
     *
     * @param bytes
     * @return
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     */
    public byte[] decryptBytes(byte[] bytes) throws BadPaddingException, IllegalBlockSizeException {
        return decryptCipher.doFinal(bytes);
    }

    /**
     * 转换类型的加密，失败时返回原字符串
     *
     * @param str
     * @return
     */

    public String encrypt(String str) {
        try {
            return toHex(encryptBytes(str.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
            return str;
        }
    }

    /**
     * the bute []类型的加密
     *
     * @param bytes
     * @return
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     */
    public byte[] encryptBytes(byte[] bytes) throws BadPaddingException, IllegalBlockSizeException {
        return encryptCipher.doFinal(bytes);
    }

    /**
     * 用byte数组，创建加密解密所需的key
     *
     * @param key
     * @return Key object for encryption
     */
    public final Key createKey(byte[] key) {
        // Copies at most 8 key bytes and leaves the rest zero: abc fills bytes 0 to 2 and leaves 3
        // to 7 zero, while a 10-byte key keeps only its first 8 bytes.
        byte[] DesKey = new byte[8];
        if (key.length < DesKey.length) {
            for (int i = 0; i < key.length; i++) {
                DesKey[i] = key[i];
            }
        } else {
            for (int i = 0; i < DesKey.length; i++) {
                DesKey[i] = key[i];
            }
        }
        return new javax.crypto.spec.SecretKeySpec(DesKey, StringLookup.lookup("", ""));
    }
}
