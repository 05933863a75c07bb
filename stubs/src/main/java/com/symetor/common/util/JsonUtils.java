// Stand-in for the bank mobile SDK's JSON helper (com.symetor.common.util.JsonUtils): Gson based.
package com.symetor.common.util;

import com.google.gson.Gson;

public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }
}
