// Stand-in for the QQ open SDK entry class (com.tencent.tauth.Tencent). No QQ app/host can be had:
// it only holds the app id, in the token the share classes take.
package com.tencent.tauth;

import android.content.Context;

import com.tencent.connect.auth.QQToken;

public class Tencent {

    private final QQToken token;

    private Tencent(String appId) {
        this.token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public QQToken getQQToken() {
        return token;
    }
}
