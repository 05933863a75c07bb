package com.velnotra.platform.jump.app.store.utils;

import android.text.TextUtils;

import com.obvalin.teatalk.utils.MD5Helper;

/**
 * MD5 check of downloaded applet files (the file's MD5 from MD5Helper).
 */
public final class MD5Util {

    private MD5Util() {
    }

    /**
     * True when the file exists and its MD5 (hex) equals the expected one, ignoring case.
     */
    public static boolean checkMD5(String filePath, String md5) {
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(md5)) {
            return false;
        }
        String actual = MD5Helper.getFileMD5(filePath);
        return actual != null && actual.equalsIgnoreCase(md5.trim());
    }
}
