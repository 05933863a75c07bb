package com.symetor.fintech.app.productions.bjtga.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC encryption of the user data handed to the H5 pages. The key and IV are the app's
 * placeholders, to be replaced by the values agreed with the H5 site.
 */
public class AESIvUtilForJNT {
    private static final String CIPHER_PARAM = "AES/CBC/PKCS5Padding";
    private static final String DEFAULT_KEY = "REPLACE_WITH_KEY";
    private static final String DEFAULT_IV = "REPLACE_WITH_IV_";
    private static AESIvUtilForJNT instance;

    private final SecretKeySpec key;
    private final IvParameterSpec iv;

    private AESIvUtilForJNT(String key, String iv) {
        this.key = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
        this.iv = new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8));
    }

    public static synchronized AESIvUtilForJNT getInstance() {
        if (instance == null) {
            instance = new AESIvUtilForJNT(DEFAULT_KEY, DEFAULT_IV);
        }
        return instance;
    }

    /** Base64 of the AES/CBC cipher text. */
    public String encrypt(String plain) throws Exception {
        Cipher cipher = Cipher.getInstance(CIPHER_PARAM);
        cipher.init(Cipher.ENCRYPT_MODE, key, iv);
        byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
