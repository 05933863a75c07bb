/*
 * Static helpers that keep the API security material in CacheAppData and use it with DcsUtil. The
 * server public key is stored after URL-safe Base64 characters are mapped back to the standard
 * alphabet. encryptDynamicPasswordData combines that key with the dynamic password, returns the
 * password cipher, and stores the resulting key cipher under the private-key cache key.
 * encryptData and decryptData read that stored key, so they depend on an earlier successful call
 * to encryptDynamicPasswordData. Other helpers parse response envelopes, detect the
 * expired-password code, and build request parameters and business ids.
 */
package com.cydetia.mobile.android.framework.security.util;

import static com.cydetia.mobile.android.framework.security.SecurityApiConstant.CACHE_KEY_API_DYNAMIC_PSD;
import static com.cydetia.mobile.android.framework.security.SecurityApiConstant.CACHE_KEY_API_PRIVATE_KEY;
import static com.cydetia.mobile.android.framework.security.SecurityApiConstant.CACHE_KEY_API_PUBLIC_KEY;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.DateUtil;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.security.model.MReturnObject;
import com.cydetia.mobile.android.tools.encrypt.dcs.DcsUtil;
import com.zenvora.velnotra.es.entity.RetCipherKey;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安全接口工具类
 * @ClassName: ApiSecurityUtil
 */
public class ApiSecurityUtil {

    /**
     * 获取公钥
     * @param mContext
     * @return
     */
    public static String readPublicKey(Context mContext) {
        // A null context returns an empty string without touching the cache. A missing entry also
        // reads back as empty through the default.
        if (mContext == null) {
            return "";
        }

        return CacheAppData.getInstance(mContext).read(CACHE_KEY_API_PUBLIC_KEY, "");
    }

    /**
     * 保存公钥
     * @param mContext
     * @param publicKey
     */
    public static void savePublicKey(Context mContext, String publicKey) {
        if (mContext == null) {
            return;
        }

        // The key is stored already converted to standard Base64, so readPublicKey returns the
        // converted form. A null key is stored as an empty string.
        CacheAppData.getInstance(mContext).keep(CACHE_KEY_API_PUBLIC_KEY, tranBase64Pattern(publicKey));
    }

    /**
     * 获取私钥
     * @param mContext
     * @return
     */
    public static String readPrivateKey(Context mContext) {
        // A null read is mapped to an empty string, so encryptData and decryptData never get a
        // null key from here.
        String privateKey = CacheAppData.getInstance(mContext).read(CACHE_KEY_API_PRIVATE_KEY);

        return privateKey == null ? "" : privateKey;
    }

    /**
     * 保存私钥
     * @param mContext
     * @param privateKey
     */
    public static void savePrivateKey(Context mContext, String privateKey) {
        if (mContext == null) {
            return;
        }

        CacheAppData.getInstance(mContext).keep(CACHE_KEY_API_PRIVATE_KEY, privateKey);
    }

    /**
     * 用公钥获取私钥
     * @param mContext
     * @param serverPublicKey
     * @return
     */
    private static String generatePrivateKeyByPublicKey(Context mContext, String serverPublicKey) {
        // A null result from DcsUtil becomes an empty string, so an emptiness check alone is
        // enough to test the key.
        String p = "";
        p = DcsUtil.getKeyCipherByWorkkeyNegoCpa(mContext, serverPublicKey);
        if (p == null) {
            p = "";
        }
        return p;
    }

    /**
     * 获取动态密码
     * @param mContext
     * @return
     */
    public static String getDynamicPassword(Context mContext) {
        // Only a null context is cut short. Otherwise the cached value is returned as the
        // one-argument read gives it, with no empty-string default.
        if (mContext == null) {
            return "";
        }

        return CacheAppData.getInstance(mContext).read(CACHE_KEY_API_DYNAMIC_PSD);
    }

    /**
     * 保存动态密码
     * @param mContext
     * @param dynamicPassword
     */
    public static void saveDynamicPassword(Context mContext, String dynamicPassword) {
        // The password is kept under its own cache key, apart from the key material that
        // encryptDynamicPasswordData writes.
        CacheAppData.getInstance(mContext).keep(CACHE_KEY_API_DYNAMIC_PSD, dynamicPassword);
    }

    /**
     * 获取动态密码请求参数
     * @param mContext
     * @return
     */
    public static Map<String, Object> getRequestDynamicPasswordParam(Context mContext) {
        // A fresh map is built on each call, so callers can add entries without affecting later
        // requests. Both values are fixed strings.
        Map<String, Object> params = new HashMap<String, Object>();
        // 固定
        String appSecret = "YOUR_APP_SECRET";
        params.put("appSecret", appSecret);
        // 固定
        String passwordType = "01";
        params.put("passwordType", passwordType);

        return params;
    }

    /**
     * 获取业务id
     * 格式为：年月日时分秒毫秒（17位数字）+01011010001+123456789
     * @return
     */
    public static String getBusinessId() {
        // The result is 37 characters: a 17-digit timestamp to the millisecond, then the 11-digit
        // and 9-digit fixed suffixes. Two calls in the same millisecond give the same id.
        StringBuffer buffer = new StringBuffer();

        // 1、当前时间产生
        Date nowDate = new Date(System.currentTimeMillis());
        String formatDateStr = DateUtil.format(nowDate, "yyyyMMddHHmmssSSS");

        // 2、连接其它组成
        buffer.append(formatDateStr).append("01011010001").append("123456789");

        return buffer.toString();
    }

    /**
     * 解析MReturnObject
     * @param jsonRet
     * @param classOfT
     * @return
     */
    public static <ResponseBody> MReturnObject<ResponseBody> parseMReturnObject(String jsonRet, Class<ResponseBody> classOfT)
            throws AppException {
        try {
            MReturnObject<ResponseBody> mReturnObject = new MReturnObject<ResponseBody>();

            JSONObject jobj = new JSONObject(jsonRet);
            // Defaulting a missing status to the fail value means a reply without it is never read
            // as success. The code and description stay null when their keys are absent.
            if (jobj.has(MReturnObject.JSON_KEY_C_API_STATUS)) {
                mReturnObject.setcApiStatus(jobj.getString(MReturnObject.JSON_KEY_C_API_STATUS));
            } else {
                mReturnObject.setcApiStatus(MReturnObject.APT_STATUS_FAIL);
            }
            if (jobj.has(MReturnObject.JSON_KEY_C_RESPONSE_CODE)) {
                mReturnObject.setcResponseCode(jobj.getString(MReturnObject.JSON_KEY_C_RESPONSE_CODE));
            }
            if (jobj.has(MReturnObject.JSON_KEY_C_RESPONSE_DESC)) {
                mReturnObject.setcResponseDesc(jobj.getString(MReturnObject.JSON_KEY_C_RESPONSE_DESC));
            }
            // The body is read as a string, so a nested JSON object is turned back into text and
            // parsed again into classOfT by JSONUtil. A blank body leaves the field null.
            if (jobj.has(MReturnObject.JSON_KEY_C_RESPONSE_BODY)) {
                // 首先获取实体JSON字符串
                String strBody = jobj.getString(MReturnObject.JSON_KEY_C_RESPONSE_BODY);
                // 再转变实体对象
                if (StringUtil.isNotBlank(strBody)) {
                    mReturnObject.setcResponseBody(JSONUtil.parseJSON(strBody, classOfT));
                }
            }

            return mReturnObject;
        } catch (JSONException e) {
            // Malformed JSON gives null instead of an AppException, so callers have to check for
            // null.
            return null;
        }
    }

    /**
     * 判断动态密码是否过期
     * @param jsonRet
     * @return
     */
    public static boolean checkDynamicPasswordExpired(String jsonRet) {
        // Stays false on a null envelope or any exception. It is true only when the status is not
        // "00", ignoring case, and the response code equals the expired code. For example, status
        // "01" with that code gives true, while status "00" with the same code gives false.
        boolean isExpired = false;

        try {
            MReturnObject<Object> mReturnObject = parseMReturnObject(jsonRet, Object.class);
            if (mReturnObject != null) {
                if (!MReturnObject.APT_STATUS_SUCCESS.equalsIgnoreCase(mReturnObject.getcApiStatus())) {
                    if (MReturnObject.RESPONSE_CODE_DYNAMIC_PASSWORD_EXPIRED.equalsIgnoreCase(mReturnObject
                            .getcResponseCode())) {
                        isExpired = true;
                    }
                }
            }
        } catch (Exception e) {
        }

        return isExpired;
    }

    /**
     * 准备动态密码密文数据
     * @param mContext
     * @param dynamicPassword 动态密码
     * @return
     */
    public static String encryptDynamicPasswordData(Context mContext, String dynamicPassword) {
        // Uses the public key saved earlier by savePublicKey. If DcsUtil returns null, nothing is
        // saved and an empty string is returned.
        String dynamicPasswordCipher = "";

        // 1、双方产生工作密钥并验证
        RetCipherKey retCipherKey = DcsUtil.workkeyNegoAndDataEncryptCpa(mContext, dynamicPassword,
                readPublicKey(mContext));
        // The key cipher saved in this branch is what encryptData and decryptData later pass to
        // DcsUtil as their key.
        if (retCipherKey != null) {
            // 2、获取动态密码密文
            dynamicPasswordCipher = new String(retCipherKey.getKeySM2Cipher());

            // 3、保存私钥
            savePrivateKey(mContext, new String(retCipherKey.getKeyCipher()));
        }

        return dynamicPasswordCipher;
    }

    /**
     * 加密数据
     * @param mContext
     * @param safeCoreData 加密前数据
     * @return 加密后数据密文
     */
    public static String encryptData(Context mContext, String safeCoreData) {
        // A null from DcsUtil becomes an empty string, so a failure and an empty result look the
        // same to callers.
        String cipherText = DcsUtil.dataEncryptCpa(safeCoreData, readPrivateKey(mContext));
        if (cipherText == null) {
            cipherText = "";
        }

        return cipherText;
    }

    /**
     * 解密数据
     * @param mContext
     * @param safeCoreDataCipherText 加密密文数据
     * @return 解密后数据
     */
    public static String decryptData(Context mContext, String safeCoreDataCipherText) {
        // As in encryptData, the key is the one saved by encryptDynamicPasswordData, and a null
        // result becomes an empty string.
        String plainText = DcsUtil.dataDecryptCpa(safeCoreDataCipherText, readPrivateKey(mContext));
        if (plainText == null) {
            plainText = "";
        }

        return plainText;
    }

    /**
     * 转变Base64编码格式
     * @param str
     * @return
     */
    public static String tranBase64Pattern(String str) {
        if (str == null) {
            return "";
        }

        // Maps the URL-safe Base64 alphabet to the standard one, so "ab-c_d" becomes "ab+c/d".
        // Both characters are literal in the regex, and no padding is added.
        return str.replaceAll("-", "+").replaceAll("_", "/");
    }
}
