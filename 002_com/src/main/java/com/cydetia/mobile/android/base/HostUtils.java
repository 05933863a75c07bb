package com.cydetia.mobile.android.base;

import android.net.Uri;

/**
 * Host part of URLs.
 */
public class HostUtils {

    /** "scheme://host[:port]" of the url; the url itself when it has no host. */
    public static String getHosts(String url) {
        if (url == null) return null;
        Uri uri = Uri.parse(url);
        if (uri.getHost() == null) return url;
        String s = (uri.getScheme() == null ? "http" : uri.getScheme()) + "://" + uri.getHost();
        if (uri.getPort() > 0) s += ":" + uri.getPort();
        return s;
    }
}
