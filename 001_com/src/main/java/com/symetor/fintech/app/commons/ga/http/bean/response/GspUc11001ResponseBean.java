package com.symetor.fintech.app.commons.ga.http.bean.response;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Reply body of its server interface (GspUc11001ResponseBean).
 */
public class GspUc11001ResponseBean implements Serializable {
    private String token;
    private UserInfoResponseBean userInfo;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public UserInfoResponseBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoResponseBean userInfo) {
        this.userInfo = userInfo;
    }

}
