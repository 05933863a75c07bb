package com.symetor.fintech.app.commons.ga.http.bean.request;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Request body of its server interface (AppsPayPayDetailsSignaRequestBean).
 */
public class AppsPayPayDetailsSignaRequestBean implements Serializable {
    private String type;
    private String param5;
    private String param4;
    private String loginAccountId;
    private String param2;
    private String param1;
    private String param0;
    private String otsdMrchcd;

    public AppsPayPayDetailsSignaRequestBean() {
    }

    public AppsPayPayDetailsSignaRequestBean(String param0, String param1, String param2, String loginAccountId, String param4, String param5, String type) {
        this.param0 = param0;
        this.param1 = param1;
        this.param2 = param2;
        this.loginAccountId = loginAccountId;
        this.param4 = param4;
        this.param5 = param5;
        this.type = type;
    }

    public String getOtsdMrchcd() {
        return otsdMrchcd;
    }

    public void setOtsdMrchcd(String otsdMrchcd) {
        this.otsdMrchcd = otsdMrchcd;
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

    public String getLoginAccountId() {
        return loginAccountId;
    }

    public void setLoginAccountId(String loginAccountId) {
        this.loginAccountId = loginAccountId;
    }

    public String getParam4() {
        return param4;
    }

    public void setParam4(String param4) {
        this.param4 = param4;
    }

    public String getParam5() {
        return param5;
    }

    public void setParam5(String param5) {
        this.param5 = param5;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
