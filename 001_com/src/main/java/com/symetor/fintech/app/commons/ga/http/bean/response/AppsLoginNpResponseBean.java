package com.symetor.fintech.app.commons.ga.http.bean.response;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Reply body of its server interface (AppsLoginNpResponseBean).
 */
public class AppsLoginNpResponseBean implements Serializable {
    private String userInfo;
    private String token;
    private String accessToken;
    private String uniqueId;

    public String getUserInfo() {
        return userInfo;
    }

    public String getToken() {
        return token;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getUniqueId() {
        return uniqueId;
    }

}
