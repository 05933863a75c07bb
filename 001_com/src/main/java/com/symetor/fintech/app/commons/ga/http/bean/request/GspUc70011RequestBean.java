package com.symetor.fintech.app.commons.ga.http.bean.request;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Request body of its server interface (GspUc70011RequestBean).
 */
public class GspUc70011RequestBean implements Serializable {
    private String corpType;
    private String param6;
    private String corpName;
    private String corpId;
    private String corpIdCode;
    private String userName;
    private String param1;
    private String param0;
    public GspUc70011RequestBean() {
    }

    public GspUc70011RequestBean(String param0, String param1, String userName, String corpIdCode, String corpId, String corpName, String param6, String corpType) {
        this.param0 = param0;
        this.param1 = param1;
        this.userName = userName;
        this.corpIdCode = corpIdCode;
        this.corpId = corpId;
        this.corpName = corpName;
        this.param6 = param6;
        this.corpType = corpType;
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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCorpIdCode() {
        return corpIdCode;
    }

    public void setCorpIdCode(String corpIdCode) {
        this.corpIdCode = corpIdCode;
    }

    public String getCorpId() {
        return corpId;
    }

    public void setCorpId(String corpId) {
        this.corpId = corpId;
    }

    public String getCorpName() {
        return corpName;
    }

    public void setCorpName(String corpName) {
        this.corpName = corpName;
    }

    public String getParam6() {
        return param6;
    }

    public void setParam6(String param6) {
        this.param6 = param6;
    }

    public String getCorpType() {
        return corpType;
    }

    public void setCorpType(String corpType) {
        this.corpType = corpType;
    }

}
