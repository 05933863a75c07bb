/*
 * Null-safe emptiness and trim helpers. isEmpty has a side effect: it remembers the last non-empty
 * string it saw, which getCurrentString returns.
 */
package com.symetor.fintech.app.commons.ga.http.utils;

/**
 * 字符串工具
 *
 */
@Deprecated
public class StringUtil {
    /**
     * 当前字符串
     */
    private static String currentString = "";

    public static String getCurrentString() {
        return currentString == null ? "" : currentString;
    }

    public static boolean isNotEmpty(String str, boolean isTrim) {
        return !isEmpty(str, isTrim);
    }

    public static boolean isEmpty(String str, boolean isTrim) {
        boolean _isEmpty = true;
        if (str != null) {
            if (isTrim) {
                str = str.trim();
            }

            if (str.length() > 0) {
                _isEmpty = false;
                // For example, isEmpty("  a ", true) returns false and stores "a". Null or blank
                // input leaves the stored value unchanged.
                currentString = str;
            }

        }
        return _isEmpty;
    }

    public static String getTrimedString(String str) {
        return trim(str);
    }

    /**
     * 字符串trim，null返回空字符串
     */
    public static String trim(String str) {
        return str == null ? "" : str.trim();
    }
}
