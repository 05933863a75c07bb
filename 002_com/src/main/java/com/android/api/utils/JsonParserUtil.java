package com.android.api.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obvalin.teatalk.model.BillNotify;

/**
 * Parses the JSON bodies of notification messages into their beans.
 */
public class JsonParserUtil {

    private static final Gson GSON = new Gson();

    /** Returns the bill notification held in the JSON text, or null when the text is empty or not valid JSON. */
    public static BillNotify parserBillNotify(String json) {
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        try {
            return GSON.fromJson(json, BillNotify.class);
        } catch (JsonSyntaxException e) {
            FinLog.e("JsonParserUtil", "bad bill notify json", e);
            return null;
        }
    }
}
