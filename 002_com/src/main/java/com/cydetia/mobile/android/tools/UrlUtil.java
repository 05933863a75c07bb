package com.cydetia.mobile.android.tools;

import android.net.Uri;

import java.util.List;

/**
 * URL helpers.
 */
public class UrlUtil {

    /** true when one of the URLs has the same host as url */
    public static boolean hasSimilarHost(List<String> urls, String url) {
        if (urls == null || url == null) return false;
        String host = Uri.parse(url).getHost();
        if (host == null) return false;
        for (String u : urls) {
            if (u != null && host.equalsIgnoreCase(Uri.parse(u).getHost())) return true;
        }
        return false;
    }
}
