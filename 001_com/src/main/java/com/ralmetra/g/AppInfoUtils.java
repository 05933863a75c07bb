/*
 * Reports app identity data: the package name, SHA1 hex hashes of package signatures and a device
 * IMEI. Signatures come from a native lookup and are hashed in Java. The IMEI is read from
 * TelephonyManager once and kept in SDKConfig.imei, so later calls reuse it.
 */
package com.ralmetra.g;

import android.content.Context;
import android.content.pm.Signature;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ralmetra.contact.ContextHolder;
import com.ralmetra.contact.SDKConfig;
import com.fort.andJni.JniLib1687659138;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 描述：app信息工具类
 */
public class AppInfoUtils {

    /**
     * Only this algorithm name makes getSignatureHash hash anything, and it is passed to
     * MessageDigest as is.
     */
    public static final String DIGEST_SHA1 = "SHA1";

    public AppInfoUtils() {
        JniLib1687659138.cV(this, 169);
    }

    public static String getPackageName() {
        return ContextHolder.getContext().getPackageName();
    }

    /**
     * 功能：通过包名获取签名的SHA1值
     */
    public static String getSignatureHash(Context context, String pkgName, String algorithm) {
        Signature[] signs = getSignatures(context, pkgName);
        String hex = null;
        // Only the first signature is hashed before the loop stops; an empty array, or any
        // algorithm other than SHA1, leaves the result null.
        for (Signature sign : signs) {
            if (DIGEST_SHA1.equals(algorithm)) {
                hex = hashSignature(sign, DIGEST_SHA1);
                break;
            }
        }
        return hex;
    }

    public static String hashSignature(Signature sign, String algorithm) {
        byte[] signbytes = sign.toByteArray();
        // Returned unchanged if MessageDigest has no such algorithm.
        String result = "error!";
        try {
            MessageDigest msgDigest = MessageDigest.getInstance(algorithm);
            if (null != msgDigest) {
                byte[] bytes = msgDigest.digest(signbytes);
                StringBuilder builder = new StringBuilder();
                for (byte b : bytes) {
                    // OR-ing 0x100 forces three hex digits, so the substring keeps two with any
                    // leading zero, e.g. byte 0x0A gives 10a, then 0a.
                    builder.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));
                }
                result = builder.toString();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 功能：通过报名获取签名数组
     */
    public static Signature[] getSignatures(Context context, String packageName) {
        return (Signature[]) JniLib1687659138.cL(context, packageName, 170);
    }

    public static String getImei() {
        String imei = SDKConfig.imei;
        // A null cache means the IMEI has not been read yet; a failed lookup stores an empty
        // string, so it is not retried while that value stays cached.
        if (imei == null) {
            try {
                TelephonyManager telephonyManager;
                telephonyManager = (TelephonyManager) ContextHolder.getContext().getSystemService(Context.TELEPHONY_SERVICE);
                // From API 26 the IMEI is tried first and the MEID is used if it is empty; older
                // versions use getDeviceId.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    imei = telephonyManager.getImei();
                    if (TextUtils.isEmpty(imei)) {
                        imei = telephonyManager.getMeid();
                    }
                } else {
                    imei = telephonyManager.getDeviceId();
                }
                if (TextUtils.isEmpty(imei)) {
                    imei = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
                imei = "";
            }
            SDKConfig.imei = imei;
        }
        return imei;
    }

}
