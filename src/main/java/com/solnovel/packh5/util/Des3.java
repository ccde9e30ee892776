package com.solnovel.packh5.util;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Triple-DES (CBC, PKCS5 padding) with the app's own key, as Base64 text: the form in which the
 * game's saved values are kept.
 */
public class Des3 {
    private static final String SECRET_KEY = "solnovel-packh5-h5app-24";
    private static final String IV = "h5app-iv";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String encode(String plainText) {
        try {
            byte[] encrypted = cipher(Cipher.ENCRYPT_MODE).doFinal(plainText.getBytes(UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return the plain text, or "" for empty or undecodable input
     */
    public static String decode(String encryptText) {
        if (encryptText == null || encryptText.isEmpty()) {
            return "";
        }
        try {
            byte[] decrypted = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encryptText, Base64.NO_WRAP));
            return new String(decrypted, UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(SECRET_KEY.getBytes(UTF_8))),
                new IvParameterSpec(IV.getBytes(UTF_8)));
        return cipher;
    }
}
