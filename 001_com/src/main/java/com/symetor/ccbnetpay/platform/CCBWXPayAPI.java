package com.symetor.ccbnetpay.platform;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The WeChat app id of the host app and its registered WeChat API, used for WeChat payments.
 */
public class CCBWXPayAPI {
    private static volatile CCBWXPayAPI instance;
    private String appId;
    private IWXAPI api;

    public static CCBWXPayAPI getInstance() {
        if (instance == null) {
            synchronized (CCBWXPayAPI.class) {
                if (instance == null) {
                    instance = new CCBWXPayAPI();
                }
            }
        }
        return instance;
    }

    /** Registers the app id with WeChat. */
    public void init(Context context, String appId) {
        this.appId = appId;
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
        api.registerApp(appId);
    }

    public String getAppId() {
        return appId;
    }

    /** The registered API, or null before init. */
    public IWXAPI getWXAPI() {
        return api;
    }
}
