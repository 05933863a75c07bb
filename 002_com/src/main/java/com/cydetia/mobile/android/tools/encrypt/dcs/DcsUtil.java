/*
 * Wraps the DCSAPPClientAPI calls that initialise the library, negotiate a work key against a
 * public key (optionally encrypting a message in the same call), and encrypt or decrypt data with
 * a key cipher. Every call passes the same USER_ID and PBE bytes. When no public key is given, the
 * one cached under mobile.dcs.pubkey is used instead. A DCSSecException is never rethrown: it is
 * posted to CrashReport and the method returns null, so callers must treat null as failure.
 */
package com.cydetia.mobile.android.tools.encrypt.dcs;

import android.content.Context;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.tools.log.Logger;
import com.zenvora.velnotra.es.DCSAPPClientAPI;
import com.zenvora.velnotra.es.entity.DCSSecException;
import com.zenvora.velnotra.es.entity.RetCipherKey;
import com.tencent.bugly.crashreport.CrashReport;

public class DcsUtil {

    private static final String TAG = "DcsUtil";
    /* 用户标记 */
    private static final String USER_ID = "123456";
    private static final String PBE = "111111";

    // 初始化
    public static void initDcs() {
        try {
            // The result is only logged and an exception is only reported, so callers cannot tell
            // from this method whether initialisation succeeded.
            boolean ret = DCSAPPClientAPI.init(USER_ID.getBytes());
            Logger.I(TAG, "Init Dcs Result: " + ret);
        } catch (DCSSecException e) {
            CrashReport.postCatchedException(e);
        }
    }

    // 获取移动端公钥
    private static String getMobileDcsPky(Context context) {
        // A null context or a missing cache entry yields an empty string, so the negotiation then
        // receives an empty key array.
        if (context == null) return "";
        return CacheAppData.getInstance(context).read("mobile.dcs.pubkey", "");
    }

    // 国密SM2，公钥为空时使用缓存的移动端公钥
    private static RetCipherKey workkeyNegoCpa(Context context, String publicKey) {
        try {
            // A blank publicKey, including the null passed by the shorter overloads, switches to
            // the cached mobile key.
            RetCipherKey retCipherKey = DCSAPPClientAPI.workkey_nego_cpa(USER_ID.getBytes(), PBE.getBytes(), StringUtil.isBlank(publicKey) ? getMobileDcsPky(context).getBytes() : publicKey.getBytes());
            return retCipherKey;
        } catch (DCSSecException e) {
            CrashReport.postCatchedException(e);
        }

        return null;
    }

    // 国密SM2，协商密钥并加密数据，公钥为空时使用缓存的移动端公钥
    public static RetCipherKey workkeyNegoAndDataEncryptCpa(Context context, String message, String publicKey) {
        try {
            // message must not be null: getBytes on it would throw a NullPointerException, which
            // the catch does not cover.
            RetCipherKey retCipherKey = DCSAPPClientAPI.workkey_nego_and_data_encrypt_cpa(USER_ID.getBytes(), PBE.getBytes(), StringUtil.isBlank(publicKey) ? getMobileDcsPky(context).getBytes() : publicKey.getBytes(), message.getBytes());
            return retCipherKey;
        } catch (DCSSecException e) {
            CrashReport.postCatchedException(e);
        }

        return null;
    }

    public static String getKeySM2CipherByWorkkeyNegoCpa(Context context, String publicKey) {
        // Each getter runs its own negotiation, so fetching the SM2 cipher and the key cipher
        // through two calls gives values from two separate negotiations rather than from one pair.
        RetCipherKey retCipherKey = workkeyNegoCpa(context, publicKey);
        return null == retCipherKey ? null : new String(retCipherKey.getKeySM2Cipher());
    }

    public static String getKeySM2CipherByWorkkeyNegoCpa(Context context) {
        return getKeySM2CipherByWorkkeyNegoCpa(context, null);
    }

    public static String getKeyCipherByWorkkeyNegoCpa(Context context, String publicKey) {
        RetCipherKey retCipherKey = workkeyNegoCpa(context, publicKey);
        return null == retCipherKey ? null : new String(retCipherKey.getKeyCipher());
    }

    public static String getKeyCipherByWorkkeyNegoCpa(Context context) {
        return getKeyCipherByWorkkeyNegoCpa(context, null);
    }

    public static String getKeySM2CipherByWorkkeyNegoAndDataEncryptCpa(Context context, String message, String publicKey) {
        RetCipherKey retCipherKey = workkeyNegoAndDataEncryptCpa(context, message, publicKey);
        return null == retCipherKey ? null : new String(retCipherKey.getKeySM2Cipher());
    }

    public static String getKeySM2CipherByWorkkeyNegoAndDataEncryptCpa(Context context, String message) {
        return getKeySM2CipherByWorkkeyNegoAndDataEncryptCpa(context, message, null);
    }

    public static String getKeyCipherByWorkkeyNegoAndDataEncryptCpa(Context context, String message, String publicKey) {
        RetCipherKey retCipherKey = workkeyNegoAndDataEncryptCpa(context, message, publicKey);
        return null == retCipherKey ? null : new String(retCipherKey.getKeyCipher());
    }

    public static String getKeyCipherByWorkkeyNegoAndDataEncryptCpa(Context context, String message) {
        return getKeyCipherByWorkkeyNegoAndDataEncryptCpa(context, message, null);
    }

    // 数据加密
    public static String dataEncryptCpa(String message, String keyCipher) {
        // Blank input returns null without calling the library. keyCipher is the string built from
        // a negotiated key cipher, and the result is the ciphertext bytes turned into a String
        // with the default charset.
        if (StringUtil.isBlank(message) || StringUtil.isBlank(keyCipher)) return null;
        String cipherData = null;
        try {
            byte[] data = DCSAPPClientAPI.data_encrypt_cpa(USER_ID.getBytes(), PBE.getBytes(), keyCipher.getBytes(), message.getBytes());
            if (null != data) cipherData = new String(data);
        } catch (DCSSecException e) {
            CrashReport.postCatchedException(e);
        }

        return cipherData;
    }

    // 解密
    public static String dataDecryptCpa(String cipherData, String keyCipher) {
        // Mirrors dataEncryptCpa: blank input returns null without a library call, and the
        // plaintext bytes are decoded with the default charset.
        if (StringUtil.isBlank(cipherData) || StringUtil.isBlank(keyCipher)) return null;
        String message = null;
        try {
            byte[] data = DCSAPPClientAPI.data_decrypt_cpa(USER_ID.getBytes(), PBE.getBytes(), keyCipher.getBytes(), cipherData.getBytes());
            if (null != data) message = new String(data);
        } catch (DCSSecException e) {
            CrashReport.postCatchedException(e);
        }

        return message;
    }
}
