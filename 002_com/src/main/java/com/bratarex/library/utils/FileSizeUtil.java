package com.bratarex.library.utils;

import java.text.DecimalFormat;

/** File size text. */
public class FileSizeUtil {

    /** "0B" for 0, then e.g. "512B", "1.50KB", "2.00MB", "1.00GB". */
    public static String FormetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size <= 0) {
            return "0B";
        }
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1048576) {
            return df.format(size / 1024.0) + "KB";
        }
        if (size < 1073741824) {
            return df.format(size / 1048576.0) + "MB";
        }
        return df.format(size / 1073741824.0) + "GB";
    }
}
