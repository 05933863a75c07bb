/*
 * Handles "makePhoneCall" by opening the dialer with the given phoneNumber as a tel: URI. It
 * reports success once the activity has started, or failure when the number is missing or empty.
 */
package com.syvonix.lib.applet.api.device;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.syvonix.lib.applet.api.BaseApi;
import com.syvonix.lib.applet.interfaces.ICallback;

import org.json.JSONObject;

public class MakePhoneCallApi extends BaseApi {

    public MakePhoneCallApi(Context context) {
        super(context);
    }

    @Override
    public String[] apis() {
        return new String[]{"makePhoneCall"};
    }

    @Override
    public void invoke(String api, JSONObject jsonObject, ICallback callback) {
        String phoneNumber = jsonObject.optString("phoneNumber");
        if (!TextUtils.isEmpty(phoneNumber)) {
            Intent intent = new Intent();
            // ACTION_DIAL only fills in the dialer; the user still places the call.
            intent.setAction(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + phoneNumber);
            intent.setData(data);
            getContext().startActivity(intent);
            callback.onSuccess(null);
        } else {
            callback.onFail();
        }
    }

}
