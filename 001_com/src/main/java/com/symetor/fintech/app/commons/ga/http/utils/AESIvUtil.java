/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, and carries the
 * ciphertext as Base64 text. Each instance keeps its own key and IV specs for encrypt and decrypt.
 * Every construction also writes those specs into static fields that getKey and getIv read, so
 * those two report whichever instance was built most recently. getInstance lazily builds one
 * shared instance from the built-in key and IV.
 */
package com.symetor.fintech.app.commons.ga.http.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 安卓加密解密方法
 *
 */
public class AESIvUtil {

    /**
     * 加密解密算法/加密模式/填充方法
     */
    public static final String CIPHER_PARAM = "AES/CBC/PKCS5Padding";

    private static final String DEFAULT_KEY = "REPLACE_WITH_KEY";

    private static final String DEFAULT_IV = "d22b0a851e014f7b";

    private static AESIvUtil instance = null;

    private static IvParameterSpec iv;
    private static SecretKeySpec key;

    private final IvParameterSpec ivSpec;
    private final SecretKeySpec keySpec;

    // 单例，使用默认的密钥和IV；注意构造时会覆盖getKey/getIv返回的密钥和IV
    public static AESIvUtil getInstance() {
        if (instance == null) {
            instance = new AESIvUtil(DEFAULT_KEY, DEFAULT_IV);
        }
        return instance;
    }

    public AESIvUtil(String KEY, String IV) {
        // The IV bytes come from the string's platform-default encoding and must number 16 for
        // CBC. The key bytes must number 16, 24 or 32 for AES, or cipher init fails.
        iv = new IvParameterSpec(IV.getBytes());
        key = new SecretKeySpec(KEY.getBytes(), CIPHER_PARAM);
        ivSpec = iv;
        keySpec = key;
    }

    /**
     * Throws NullPointerException if no instance has been constructed yet, because the static key
     * is still null.
     */
    public static String getKey() {
        return Base64.encodeToString(key.getEncoded(), Base64.DEFAULT);
    }


    public static String getIv() throws Exception {
        System.out.println("偏移量String:" + new String(iv.getIV()));
        return Base64.encodeToString(iv.getIV(), Base64.DEFAULT);
    }


    /**
     * 加密
     *
     * @param enString
     * @return
     * @throws Exception
     */
    public String encrypt(String enString) throws Exception {

        // 创建密码器
        Cipher cipher = Cipher.getInstance(CIPHER_PARAM);

        // 初始化
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);

        // 加密
        byte[] encrypted = cipher.doFinal(enString.getBytes("utf-8"));

        // 使用BASE64做转码，并去掉末尾的换行符
        String encodedString = Base64.encodeToString(encrypted, Base64.DEFAULT);

        // Base64.DEFAULT ends its output with a newline, and this line drops it. A 16-byte
        // ciphertext encodes to 24 characters plus the newline, 25 in all, and is trimmed to 24.
        // Longer output keeps the newlines inserted every 76 characters.
        encodedString = encodedString.substring(0, encodedString.length() - 1);

        return encodedString;
    }

    /**
     * 解密
     *
     * @param deString
     * @return
     */
    public String decrypt(String deString) {

        String string = null;

        try {
            // 创建密码器
            Cipher cipher = Cipher.getInstance(CIPHER_PARAM);

            // 初始化
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);

            // 将加密并编码后的内容解码成字节数组
            byte[] byteMi = Base64.decode(deString, Base64.DEFAULT);
            byte[] decryptedData = cipher.doFinal(byteMi);
            string = new String(decryptedData, "utf-8");
        } catch (Exception e) {

        }

        // Stays null when any step fails, such as malformed Base64, a wrong key or bad padding.
        return string;
    }

}
