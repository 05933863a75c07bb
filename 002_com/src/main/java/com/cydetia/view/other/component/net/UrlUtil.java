package com.cydetia.view.other.component.net;

import android.net.Uri;

import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.framework.DJUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * URLs of the app server's pictures and avatars, and query helpers.
 */
public class UrlUtil {

    /** A URL split into its address and query parameters. */
    public static class UrlEntity {
        public String baseUrl;
        public Map<String, String> params = new LinkedHashMap<String, String>();
    }

    public static UrlEntity getQueryParam(String url) {
        UrlEntity e = new UrlEntity();
        if (url == null) return e;
        int q = url.indexOf('?');
        e.baseUrl = q < 0 ? url : url.substring(0, q);
        if (q >= 0) {
            for (String pair : url.substring(q + 1).split("&")) {
                if (pair.length() == 0) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                e.params.put(Uri.decode(k), Uri.decode(v));
            }
        }
        return e;
    }

    /** The query part of the URL (after "?"), or null. */
    public static String getQuery(String url) {
        if (url == null) return null;
        int q = url.indexOf('?');
        return q < 0 ? null : url.substring(q + 1);
    }

    /** The URL with the parameters added to its query (values URL-encoded). */
    public static String appendParams(String url, Map<String, ?> params) {
        if (url == null || params == null || params.isEmpty()) return url;
        StringBuilder sb = new StringBuilder(url);
        char sep = url.indexOf('?') < 0 ? '?' : '&';
        for (Map.Entry<String, ?> en : params.entrySet()) {
            sb.append(sep).append(en.getKey()).append('=').append(encode(en.getValue() == null ? "" : String.valueOf(en.getValue())));
            sep = '&';
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    private static String host(String key) {
        String h = BaseConfiguration.getProperty(DJUtil.application(), key);
        return h == null ? "" : h;
    }

    /** Person avatar (size "1" small, "2" middle, "3" large). */
    public static String getPersonAvatarUrl(String personID, String size) {
        return host("mobile.avatar.download") + "/person/" + personID + "?size=" + size;
    }

    public static String getCommunityAvatarUrl(String communityID, String size) {
        return host("mobile.avatar.download") + "/community/" + communityID + "?size=" + size;
    }

    public static String getGroupAvatarUrl(String communityID, String groupID, String size) {
        return host("mobile.avatar.download") + "/group/" + groupID + "?cID=" + communityID + "&size=" + size;
    }

    public static String getPictureDownloadUrl(String communityID, String picID, String size) {
        return host("mobile.picture.download") + "/" + picID + "?cID=" + communityID + "&size=" + size;
    }

    public static String getPictureDownloadUrl(String communityID, String picID, int size) {
        return getPictureDownloadUrl(communityID, picID, String.valueOf(size));
    }
}
