package com.cydetia.view.other.util;

import com.cydetia.mobile.android.tools.file.FilePathUtil;

import java.io.File;

/**
 * Folders of the app's own content.
 */
public class DJFileUtil {

    /** The folder of the downloaded portal pages. */
    public static File getPortalFolder() {
        File dir = new File(FilePathUtil.getAppFileFolder(), "portal");
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }
}
