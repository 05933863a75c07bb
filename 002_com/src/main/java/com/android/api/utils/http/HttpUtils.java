package com.android.api.utils.http;

import android.util.Patterns;

import java.util.regex.Pattern;

/** URL helpers. */
public class HttpUtils {

    private static final Pattern URL = Pattern.compile(
            "^(https?|ftp)://[\\w\\-]+(\\.[\\w\\-]+)*(:\\d+)?([/?#][^\\s]*)?$", Pattern.CASE_INSENSITIVE);

    /** True when the whole text (trimmed) is one http/https/ftp URL or a bare web address. */
    public static boolean verifyUrl(String text) {
        if (text == null) {
            return false;
        }
        String t = text.trim();
        if (t.length() == 0) {
            return false;
        }
        return URL.matcher(t).matches() || Patterns.WEB_URL.matcher(t).matches();
    }
}
