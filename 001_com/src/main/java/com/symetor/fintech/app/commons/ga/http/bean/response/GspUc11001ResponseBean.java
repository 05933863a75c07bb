package com.symetor.fintech.app.commons.ga.http.bean.response;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Reply body of its server interface (GspUc11001ResponseBean).
 */
public class GspUc11001ResponseBean implements Serializable {
    private String token;
    private String userInfo;

    public String getToken() {
        return token;
    }

    public String getUserInfo() {
        return userInfo;
    }

}
