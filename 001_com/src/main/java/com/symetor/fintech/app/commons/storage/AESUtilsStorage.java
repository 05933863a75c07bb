package com.symetor.fintech.app.commons.storage;

import android.util.Base64;

import com.symetor.fintech.app.commons.storage.sp.SharedPreferencesHelper;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for the preference file: keys and values are encrypted with the helper's storage key and
 * stored as Base64. Encryption is deterministic so an encrypted key can be looked up again.
 */
public class AESUtilsStorage {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static String encrypt(String plain) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec(SharedPreferencesHelper.getKey()));
            byte[] out = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("storage encryption failed", e);
        }
    }

    public static String decrypt(byte[] base64Bytes, String key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, keySpec(key));
            byte[] out = cipher.doFinal(Base64.decode(base64Bytes, Base64.NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("storage decryption failed", e);
        }
    }

    private static SecretKeySpec keySpec(String key) {
        byte[] raw = new byte[16];
        byte[] given = key.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(given, 0, raw, 0, Math.min(given.length, raw.length));
        return new SecretKeySpec(raw, "AES");
    }
}
