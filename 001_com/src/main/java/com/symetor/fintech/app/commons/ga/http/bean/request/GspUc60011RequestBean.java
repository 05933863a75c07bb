package com.symetor.fintech.app.commons.ga.http.bean.request;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Request body of its server interface (GspUc60011RequestBean).
 */
public class GspUc60011RequestBean implements Serializable {
    private String loginNo;
    private String fingerPrintNo;
    private String deviceId;
    private String fingerDeviceId;
    private String secretStr;
    private String acctType;

    public String getLoginNo() {
        return loginNo;
    }

    public void setLoginNo(String loginNo) {
        this.loginNo = loginNo;
    }

    public String getFingerPrintNo() {
        return fingerPrintNo;
    }

    public void setFingerPrintNo(String fingerPrintNo) {
        this.fingerPrintNo = fingerPrintNo;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getFingerDeviceId() {
        return fingerDeviceId;
    }

    public void setFingerDeviceId(String fingerDeviceId) {
        this.fingerDeviceId = fingerDeviceId;
    }

    public String getSecretStr() {
        return secretStr;
    }

    public void setSecretStr(String secretStr) {
        this.secretStr = secretStr;
    }

    public String getAcctType() {
        return acctType;
    }

    public void setAcctType(String acctType) {
        this.acctType = acctType;
    }

}
