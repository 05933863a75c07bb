package com.symetor.fintech.app.commons.ga.http.bean.request;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Request body of its server interface (GspUc11001RequestBean).
 */
public class GspUc11001RequestBean implements Serializable {
    private String thirdplatformNme;
    private String thirdplatformId;
    private String thirdplatformFlag;
    private String registerNickname;
    private String deviceId;
    private String smsCode;
    private String mobleTel;
    private String password;
    private String userName;
    public GspUc11001RequestBean() {
    }

    public GspUc11001RequestBean(String userName, String password, String mobleTel, String smsCode, String deviceId, String registerNickname, String thirdplatformFlag, String thirdplatformId, String thirdplatformNme) {
        this.userName = userName;
        this.password = password;
        this.mobleTel = mobleTel;
        this.smsCode = smsCode;
        this.deviceId = deviceId;
        this.registerNickname = registerNickname;
        this.thirdplatformFlag = thirdplatformFlag;
        this.thirdplatformId = thirdplatformId;
        this.thirdplatformNme = thirdplatformNme;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMobleTel() {
        return mobleTel;
    }

    public void setMobleTel(String mobleTel) {
        this.mobleTel = mobleTel;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getRegisterNickname() {
        return registerNickname;
    }

    public void setRegisterNickname(String registerNickname) {
        this.registerNickname = registerNickname;
    }

    public String getThirdplatformFlag() {
        return thirdplatformFlag;
    }

    public void setThirdplatformFlag(String thirdplatformFlag) {
        this.thirdplatformFlag = thirdplatformFlag;
    }

    public String getThirdplatformId() {
        return thirdplatformId;
    }

    public void setThirdplatformId(String thirdplatformId) {
        this.thirdplatformId = thirdplatformId;
    }

    public String getThirdplatformNme() {
        return thirdplatformNme;
    }

    public void setThirdplatformNme(String thirdplatformNme) {
        this.thirdplatformNme = thirdplatformNme;
    }

}
