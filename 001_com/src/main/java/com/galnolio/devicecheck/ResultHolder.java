/*
 * Holds a JSON map from setting names to values. putKeys seeds each given name with 0, while
 * getInstance and updateKeys pass through to JniLib1653468037.
 */
package com.galnolio.devicecheck;

import com.bangcle.andJni.JniLib1653468037;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultHolder {
    public static ResultHolder instance;
    public JSONObject data = new JSONObject();

    public static synchronized ResultHolder getInstance() {
        return (ResultHolder) JniLib1653468037.cL(109);
    }

    public void putKeys(Object riskSettings) {
        if (riskSettings != null) {
            // Null is skipped, but any other non-ArrayList argument throws ClassCastException
            // here.
            Iterator<String> it = ((ArrayList<String>) riskSettings).iterator();
            while (it.hasNext()) {
                try {
                    // Existing entries are overwritten, so calling it again resets those names to
                    // 0.
                    this.data.put(it.next(), 0);
                } catch (JSONException e) {
                }
            }
        }
    }

    public void updateKeys(Object data) {
        JniLib1653468037.cV(this, data, 108);
    }
}
