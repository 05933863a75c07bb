package com.symetor.fintech.app.commons.ga.http.bean.request;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Request body of its server interface (GspFsx11002RequestBean).
 */
public class GspFsx11002RequestBean implements Serializable {
    private String param1;
    private String id;
    public GspFsx11002RequestBean() {
    }

    public GspFsx11002RequestBean(String id, String param1) {
        this.id = id;
        this.param1 = param1;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParam1() {
        return param1;
    }

    public void setParam1(String param1) {
        this.param1 = param1;
    }

}
