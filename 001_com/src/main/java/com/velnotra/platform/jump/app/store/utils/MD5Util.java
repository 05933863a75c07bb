package com.velnotra.platform.jump.app.store.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 check of downloaded applet files.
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
        String actual = getFileMD5(new File(filePath));
        return actual != null && actual.equalsIgnoreCase(md5.trim());
    }

    public static String getFileMD5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        } finally {
            IOUtil.closeAll(in);
        }
    }
}
