package com.symetor.fintech.app.commons.ga.http.bean.response;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Reply body of its server interface (AppsLoginNpResponseBean).
 */
public class AppsLoginNpResponseBean implements Serializable {
    private UserInfoResponseBean userInfo;
    private String token;
    private String accessToken;
    private String uniqueId;

    public UserInfoResponseBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoResponseBean userInfo) {
        this.userInfo = userInfo;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

}
