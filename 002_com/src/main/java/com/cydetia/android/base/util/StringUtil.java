package com.cydetia.android.base.util;

/**
 * String helpers.
 */
public class StringUtil {

    /** null or "" */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    /** null or no elements */
    public static boolean isEmpty(java.util.Collection<?> c) {
        return c == null || c.isEmpty();
    }

    /** null or no entries */
    public static boolean isEmpty(java.util.Map<?, ?> m) {
        return m == null || m.isEmpty();
    }

    public static boolean isNotEmpty(java.util.Collection<?> c) {
        return !isEmpty(c);
    }

    /** null, "" or only whitespace */
    public static boolean isBlank(CharSequence s) {
        if (s == null) return true;
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isWhitespace(s.charAt(i))) return false;
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence s) {
        return !isBlank(s);
    }

    /** Joins the parts with "_" (null parts as ""). */
    public static String makeupStringWithUnderline(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) sb.append('_');
            if (parts[i] != null) sb.append(parts[i]);
        }
        return sb.toString();
    }

    /** The first {@code length} characters followed by "..." when the text is longer. */
    public static String getLimitLengthString(String s, int length) {
        if (s == null) return "";
        if (s.length() <= length) return s;
        return s.substring(0, length) + "...";
    }
}
