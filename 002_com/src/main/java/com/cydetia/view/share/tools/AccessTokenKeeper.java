package com.cydetia.view.share.tools;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo authorisation (as JSON) with the time it was given.
 */
public class AccessTokenKeeper {

    private static final String PREFS = "weibo_token";

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        if (context == null || token == null) return;
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("token", JSONUtil.toJSON(token))
                .putLong("time", System.currentTimeMillis())
                .apply();
    }
}
