// Stand-in for the QQ open SDK token; it holds the app id.
package com.tencent.connect.auth;

public class QQToken {
    private final String appId;

    public QQToken(String appId) {
        this.appId = appId;
    }
}
