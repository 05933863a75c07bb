package com.symetor.fintech.app.productions.bjtga.utils;


import java.util.Locale;
/**
 * File name helpers.
 */
public class FileUtil {
    /** The lower-case extension of the path ("jpg", "png"...), or "" when it has none. */
    public static String getFileType(String path) {
        if (path == null) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot < slash || dot == path.length() - 1) {
            return "";
        }
        return path.substring(dot + 1).toLowerCase(Locale.ROOT);
    }
}
