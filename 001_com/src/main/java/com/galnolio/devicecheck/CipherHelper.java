/*
 * Builds one shared AES cipher pair and uses it to turn Base64 text back into plain strings. The
 * key comes from a number kept in shared preferences. init2 must run before decrypt. It creates
 * the singleton, reads the stored number (or saves the default), scrambles its decimal digits and
 * hashes them with MD5 into a 32-byte key, then prepares both ciphers. Later init2 calls return at
 * once, so the first context passed is the one used.
 */
package com.galnolio.devicecheck;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CipherHelper {
    /**
     * Set once init2 has run, even if the digest or cipher setup threw, so later init2 calls never
     * retry.
     */
    public static boolean initialized;
    public static CipherHelper instance;
    public Context context = null;
    public Key key = null;
    public Cipher encryptor = null;
    public Cipher decryptor = null;
    // Placeholder key material; bytes 8..23 are replaced with an MD5 digest in init2
    public byte[] keyBytes = new byte[32];

    public static void init2(Context context) {
        int i;
        if (!initialized) {
            instance = new CipherHelper();
            instance.context = context;
            SharedPreferences pref = context.getSharedPreferences("tmp_d" + "0", 0);
            // The value is written back, so the first run saves the default and every later run
            // derives the same key from it.
            long out = pref.getLong("data", 1514736000);
            pref.edit().putLong("data", out).commit();
            byte[] bytes = String.valueOf(out).getBytes();
            String logMessage = "run time is " + out + " len:" + bytes.length;
            for (i = 0; i < bytes.length; i++) {
                byte b = bytes[i];
                // Shift binds looser than +, so each byte moves left by 1, 2 or 3 bits by
                // position. For digit '1' (0x31) at index 0: 0x31<<1 = 0x62, then 0x62 | 0x310 =
                // 0x372, kept as byte 0x72.
                bytes[i] = (byte) (b << (i % 3) + 1);
                b = bytes[i];
                bytes[i] = (byte) (b | (bytes[i] << 3));
            }
            try {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                md5.update(bytes);
                byte[] digest = md5.digest();
                // The 16 digest bytes fill keyBytes 8..23; with a 32-byte key the cipher runs as
                // AES-256.
                System.arraycopy(digest, 0, instance.keyBytes, 8, digest.length);
            } catch (Exception e) {
            }
            instance.key = new SecretKeySpec(instance.keyBytes, "AES");
            try {
                // Modes 1 and 2 are Cipher.ENCRYPT_MODE and DECRYPT_MODE. If setup throws,
                // decryptor stays null and decrypt answers null through its catch.
                instance.encryptor = Cipher.getInstance("AES/ECB/PKCS5Padding");
                instance.encryptor.init(1, instance.key);
                instance.decryptor = Cipher.getInstance("AES/ECB/PKCS5Padding");
                instance.decryptor.init(2, instance.key);
            } catch (Exception e2) {
            }
            initialized = true;
        }
    }

    public String decrypt(String data) {
        try {
            // Both ciphers are shared by every caller, so doFinal runs under the class lock.
            synchronized (CipherHelper.class) {
                // Flag 0 is Base64.DEFAULT. Malformed input throws IllegalArgumentException, which
                // the outer catch turns into null.
                byte[] input = Base64.decode(data, 0);
                if (input != null) {
                    input = this.decryptor.doFinal(input);
                }
                if (input != null) {
                    // Bytes are turned into text with the platform default charset.
                    return new String(input);
                }
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }
}
