// Stand-in for the Alipay "inside" SDK (needs the Alipay app and its servers, which are not present): called members only.
package com.alipay.android.phone.inside.main.action.utils;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public final class CommonUtil {
    private CommonUtil() {
    }

    /** The bundle's entries as a JSON object string. */
    public static String a(Bundle bundle) {
        JSONObject json = new JSONObject();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                try {
                    json.put(key, JSONObject.wrap(bundle.get(key)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return json.toString();
    }
}
