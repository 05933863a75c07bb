package com.cydetia.mobile.android.tools;

/**
 * Turns \\uXXXX escapes in a text back into characters.
 */
public class UnicodeUtil {

    public static String decodeUnicode(String s) {
        if (s == null || s.indexOf("\\u") < 0) return s;
        StringBuilder sb = new StringBuilder(s.length());
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (c == '\\' && i + 5 < s.length() + 0 && i + 1 < s.length() && s.charAt(i + 1) == 'u' && i + 6 <= s.length()) {
                try {
                    sb.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
                    i += 6;
                    continue;
                } catch (NumberFormatException ignored) {
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }
}
