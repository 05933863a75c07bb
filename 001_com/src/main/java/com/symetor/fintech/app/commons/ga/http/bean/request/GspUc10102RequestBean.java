package com.symetor.fintech.app.commons.ga.http.bean.request;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Request body of its server interface (GspUc10102RequestBean).
 */
public class GspUc10102RequestBean implements Serializable {
    private String password;
    private String type;
    public GspUc10102RequestBean() {
    }

    public GspUc10102RequestBean(String type, String password) {
        this.type = type;
        this.password = password;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

}
