package com.cydetia.view.other.util;

import java.util.List;

/**
 * Array helpers.
 */
public class ArrayUtil {

    public static String[] listToArray(List<?> list) {
        if (list == null) return new String[0];
        String[] out = new String[list.size()];
        for (int i = 0; i < out.length; i++) out[i] = list.get(i) == null ? null : String.valueOf(list.get(i));
        return out;
    }
}
