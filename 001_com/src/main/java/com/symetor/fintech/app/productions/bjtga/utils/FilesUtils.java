package com.symetor.fintech.app.productions.bjtga.utils;

import java.io.File;

/**
 * Target files of the H5 downloads.
 */
public class FilesUtils {
    /** The file at the path; its folder is created when missing. */
    public static File getFileByPathToH5Download(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return file;
    }
}
