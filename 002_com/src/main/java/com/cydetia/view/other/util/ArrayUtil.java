package com.cydetia.view.other.util;

import java.util.List;

/**
 * Array helpers.
 */
public class ArrayUtil {

    public static String[] listToArray(List<String> list) {
        return list == null ? new String[0] : list.toArray(new String[0]);
    }
}
