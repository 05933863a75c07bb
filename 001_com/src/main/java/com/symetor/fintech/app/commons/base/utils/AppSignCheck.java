package com.symetor.fintech.app.commons.base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * Compares the fingerprint of the app's signing certificate with the expected one
 * ("AA:BB:..." hex pairs; the digest is chosen by the fingerprint's length: 16 bytes MD5,
 * 20 SHA-1, 32 SHA-256).
 */
public class AppSignCheck {
    private final Context context;
    private final String expected;

    public AppSignCheck(Context context, String expected) {
        this.context = context;
        this.expected = expected;
    }

    public boolean check() {
        if (expected == null) {
            return false;
        }
        String wanted = expected.replace(":", "").toUpperCase();
        String algorithm;
        switch (wanted.length()) {
            case 32:
                algorithm = "MD5";
                break;
            case 40:
                algorithm = "SHA-1";
                break;
            case 64:
                algorithm = "SHA-256";
                break;
            default:
                return false;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null) {
                return false;
            }
            for (Signature signature : info.signatures) {
                MessageDigest digest = MessageDigest.getInstance(algorithm);
                byte[] hash = digest.digest(signature.toByteArray());
                StringBuilder sb = new StringBuilder();
                for (byte b : hash) {
                    sb.append(String.format("%02X", b & 0xff));
                }
                if (wanted.equals(sb.toString())) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
