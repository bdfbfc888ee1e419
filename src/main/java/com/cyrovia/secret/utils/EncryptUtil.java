package com.cyrovia.secret.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Locks the fields of an entry that has a question: AES of the UTF-8 text, written as Base64.
 * decrypt gives "" for an empty value or one it cannot open.
 */
public class EncryptUtil {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private final SecretKeySpec key;

    public EncryptUtil() {
        SecretKeySpec spec = null;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest("com.cyrovia.secret".getBytes(StandardCharsets.UTF_8));
            spec = new SecretKeySpec(digest, "AES");
        } catch (Exception e) {
            e.printStackTrace();
        }
        key = spec;
    }

    public String encrypt(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public String decrypt(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
