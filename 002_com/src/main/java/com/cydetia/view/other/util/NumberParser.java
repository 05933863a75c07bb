package com.cydetia.view.other.util;

/**
 * Number parsing with a default for text that is empty or not a number.
 */
public class NumberParser {

    public static int parseString(String s, int defValue) {
        if (s == null) return defValue;
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(s.trim());
            } catch (NumberFormatException e2) {
                return defValue;
            }
        }
    }

    public static long parserLongString(String s, long defValue) {
        if (s == null) return defValue;
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static double parseDoubleString(String s, double defValue) {
        if (s == null) return defValue;
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
