package com.symetor.fintech.app.commons.ga.http.bean.request;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Request body of its server interface (GspFsx05001RequestBean).
 */
public class GspFsx05001RequestBean implements Serializable {
    private String regionCode;
    private String param2;
    private String param1;
    private String param0;
    public GspFsx05001RequestBean() {
    }

    public GspFsx05001RequestBean(String param0, String param1, String param2, String regionCode) {
        this.param0 = param0;
        this.param1 = param1;
        this.param2 = param2;
        this.regionCode = regionCode;
    }

    public String getParam0() {
        return param0;
    }

    public void setParam0(String param0) {
        this.param0 = param0;
    }

    public String getParam1() {
        return param1;
    }

    public void setParam1(String param1) {
        this.param1 = param1;
    }

    public String getParam2() {
        return param2;
    }

    public void setParam2(String param2) {
        this.param2 = param2;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

}
