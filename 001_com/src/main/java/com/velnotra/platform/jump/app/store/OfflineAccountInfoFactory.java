/*
 * Builds an applet's account info as JSON holding only its id and version, for example
 * {"appId":"a1","version":"1.0"}.
 */
package com.velnotra.platform.jump.app.store;

import com.velnotra.platform.jump.engine.fin.core.policy.AbstractAccountInfoFactory;
import com.syvonix.lib.applet.client.FinAppInfo;

import org.json.JSONObject;

public class OfflineAccountInfoFactory extends AbstractAccountInfoFactory {
    @Override
    public JSONObject getAccountInfo(FinAppInfo finAppInfo) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appId",finAppInfo.getAppId());
            jsonObject.put("version",finAppInfo.getAppVersion());
            return jsonObject;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is reached only when a put throws; the stack trace is printed and callers get null.
        return null;
    }
}
