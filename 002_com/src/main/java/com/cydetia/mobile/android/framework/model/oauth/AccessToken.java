package com.cydetia.mobile.android.framework.model.oauth;

import java.io.Serializable;

/**
 * OAuth token answer of /oauth/token, with the local time it was kept.
 */
public class AccessToken implements Serializable {

    private static final long serialVersionUID = 1L;

    private String access_token;
    private String refresh_token;
    private String token_type;
    private String scope;
    private long expires_in;
    private long createTime;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public String getToken_type() {
        return token_type;
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public long getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(long expires_in) {
        this.expires_in = expires_in;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
