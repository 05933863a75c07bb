package com.bratarex.library.utils;

import com.android.api.utils.pinyin.PYDic;

import java.util.Locale;

/**
 * Finds typed text in a label: first as plain text (ignoring case), then, for letters only, as the
 * pinyin initials of the label's characters (e.g. "zs" finds "张三").
 */
public class StringSearchUtils {

    /** Where the match starts in the label (-1 when none) and how many label characters it covers. */
    public static class StringSearchResult {
        public int index = -1;
        public int length = 0;
    }

    private static StringSearchUtils sInstance;

    public static synchronized StringSearchUtils getInstance() {
        if (sInstance == null) {
            sInstance = new StringSearchUtils();
        }
        return sInstance;
    }

    public StringSearchResult search(String content, String input) {
        StringSearchResult result = new StringSearchResult();
        if (content == null || input == null || input.length() == 0) {
            return result;
        }
        String c = content.toLowerCase(Locale.getDefault());
        String i = input.toLowerCase(Locale.getDefault());
        int at = c.indexOf(i);
        if (at >= 0) {
            result.index = at;
            result.length = input.length();
            return result;
        }
        if (!i.matches("[a-z]+")) {
            return result;
        }
        StringBuilder initials = new StringBuilder(content.length());
        for (int k = 0; k < content.length(); k++) {
            String py = PYDic.getPinyin(String.valueOf(content.charAt(k)));
            initials.append(py.length() > 0 ? Character.toLowerCase(py.charAt(0)) : ' ');
        }
        at = initials.indexOf(i);
        if (at >= 0) {
            result.index = at;
            result.length = i.length();
        }
        return result;
    }
}
