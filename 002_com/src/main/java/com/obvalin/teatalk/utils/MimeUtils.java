package com.obvalin.teatalk.utils;

import android.webkit.MimeTypeMap;

import java.io.File;

/** MIME type of a file from its extension; application/octet-stream when unknown. */
public class MimeUtils {

    public static String getMIMEType(File file) {
        String name = file == null ? "" : file.getName();
        int dot = name.lastIndexOf('.');
        if (dot >= 0 && dot < name.length() - 1) {
            String ext = name.substring(dot + 1).toLowerCase();
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            if (type != null) {
                return type;
            }
        }
        return "application/octet-stream";
    }
}
