// Stand-in for the Weibo OAuth2 access token: valid while it has a token that has not expired.
package com.sina.weibo.sdk.auth;

import android.text.TextUtils;

public class Oauth2AccessToken {
    private String accessToken;
    private long expiresTime;

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(accessToken) && System.currentTimeMillis() < expiresTime;
    }
}
