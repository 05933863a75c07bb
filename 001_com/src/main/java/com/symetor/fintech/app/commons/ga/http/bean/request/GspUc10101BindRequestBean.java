package com.symetor.fintech.app.commons.ga.http.bean.request;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Request body of its server interface (GspUc10101BindRequestBean).
 */
public class GspUc10101BindRequestBean implements Serializable {
    private String user;
    private String user_id;
    private String type;
    private String url;
    public GspUc10101BindRequestBean() {
    }

    public GspUc10101BindRequestBean(String url, String type) {
        this.url = url;
        this.type = type;
    }

    public GspUc10101BindRequestBean(String user_id, String user, String type) {
        this.user_id = user_id;
        this.user = user;
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

}
