/*
 * Gathers seven independent string fields for one request: binding identifiers and values, a login
 * password, an SMS code and the old mobile number. No constructor or check ties them together. A
 * caller fills only the fields its request needs, and the rest stay null. Each getter returns the
 * stored reference as is.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.request;

public class GSPUC10101RequestBean {

    private String bindingId;
    private String bindingInfo;
    private String loginPassword;
    private String smsCode;
    private String oldMobile;
    /**
     * bindingType and bindingVal are set apart from bindingId and bindingInfo, and nothing here
     * keeps the two pairs consistent.
     */
    private String bindingType;
    private String bindingVal;

    public String getBindingId() {
        return bindingId;
    }

    public void setBindingId(String bindingId) {
        this.bindingId = bindingId;
    }

    public String getBindingInfo() {
        return bindingInfo;
    }

    public void setBindingInfo(String bindingInfo) {
        this.bindingInfo = bindingInfo;
    }

    public String getLoginPassword() {
        return loginPassword;
    }

    public void setLoginPassword(String loginPassword) {
        this.loginPassword = loginPassword;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public String getOldMobile() {
        return oldMobile;
    }

    public void setOldMobile(String oldMobile) {
        this.oldMobile = oldMobile;
    }

    public String getBindingType() {
        return bindingType;
    }

    public void setBindingType(String bindingType) {
        this.bindingType = bindingType;
    }

    public String getBindingVal() {
        return bindingVal;
    }

    public void setBindingVal(String bindingVal) {
        this.bindingVal = bindingVal;
    }
}
