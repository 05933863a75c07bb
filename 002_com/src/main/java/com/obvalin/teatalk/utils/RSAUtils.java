package com.obvalin.teatalk.utils;

import android.content.Context;

import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.application.RCSAppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stream cipher of the local ciphered files (CipherFileUtil). Each user gets a random 128-bit
 * key, made on first use and kept in a private file of the app (shared by the UI and core
 * processes); files are encrypted with
 * AES/CTR, each under its own random IV, so that any length streams through
 * CipherInputStream/CipherOutputStream.
 */
public class RSAUtils {

    /**
     * iv null encrypts under a new random IV (cipher.getIV(), to be stored with the file); a given
     * iv decrypts the file stored with it.
     */
    public static Cipher getRSACipher(long userId, byte[] iv) throws Exception {
        byte[] key = getUserKey(userId);
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        boolean encrypt = iv == null;
        if (encrypt) {
            iv = new byte[16];
            new SecureRandom().nextBytes(iv);
        }
        cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                new IvParameterSpec(iv));
        return cipher;
    }

    private static synchronized byte[] getUserKey(long userId) throws Exception {
        Context ctx = CoreContext.getInstance() != null ? CoreContext.getInstance().getContext()
                : RCSAppContext.getInstance().getContext();
        File file = new File(ctx.getFilesDir(), "cipher_" + userId + ".key");
        byte[] key = new byte[16];
        if (file.length() == 16) {
            FileInputStream in = new FileInputStream(file);
            try {
                if (in.read(key) == 16) {
                    return key;
                }
            } finally {
                in.close();
            }
        }
        new SecureRandom().nextBytes(key);
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(key);
        } finally {
            out.close();
        }
        return key;
    }
}
