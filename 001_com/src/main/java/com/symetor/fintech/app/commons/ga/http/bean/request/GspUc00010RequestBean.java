/*
 * Holds five String values as a mutable bean with plain accessors; no constructor is declared, so
 * every field is null until its setter runs.
 */
package com.symetor.fintech.app.commons.ga.http.bean.request;

public class GspUc00010RequestBean {

    /**
     * qrCodeId：二维码唯一标识
     */
    private String qrCodeId;
    /**
     * operate
     */
    private String operate;
    /**
     * loginAccountId
     */
    private String loginAccountId;
    /**
     * userName
     */
    private String userName;
    /**
     * certNo
     */
    private String certNo;

    public String getQrCodeId() {
        return qrCodeId;
    }

    public void setQrCodeId(String qrCodeId) {
        this.qrCodeId = qrCodeId;
    }

    public String getOperate() {
        return operate;
    }

    /**
     * operate is a free String; no allowed values are checked here.
     */
    public void setOperate(String operate) {
        this.operate = operate;
    }

    public String getLoginAccountId() {
        return loginAccountId;
    }

    public void setLoginAccountId(String loginAccountId) {
        this.loginAccountId = loginAccountId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCertNo() {
        return certNo;
    }

    /**
     * certNo and userName are stored and returned unchanged, with no formatting or length check.
     */
    public void setCertNo(String certNo) {
        this.certNo = certNo;
    }
}
