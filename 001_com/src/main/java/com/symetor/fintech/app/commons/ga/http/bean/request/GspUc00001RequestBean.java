/*
 * Holds nine String values as a mutable bean, each with a plain getter and setter, plus two public
 * String constants. No constructor is declared, so every field starts null and only the setters
 * fill it.
 */
package com.symetor.fintech.app.commons.ga.http.bean.request;

public class GspUc00001RequestBean {


    /**
     * slidertoken
     */
    private String slidertoken;

    /**
     *  vcode : 图形验证码
     */
    private String vcode;
    /**
     *vcodeId : 图形验证码Id
     */
    private String vcodeId;

     /**
     * 账号类型
     */
    private String acctType;

    /**
     * userMobile : 手机号码
     */

    private String userMobile;

    /**
     * loginNo : 互联网登录账号
     */

    private String loginNo;

    /**
     * validateCodeType
     */

    private String validateCodeType;

    /**
     * Static constants belong to the class, not to instances, so they add no per-object state;
     * this class does not assign them to any of its fields.
     */
    public static final String TD_VALIDATE = "1";  // 1

    public static final String TD_INVALIDATE = "0";  // 0

    /**
     * validateToken
     */

    private String validateToken;

    /**
     * validateTokenFlag
     */

    private String validateTokenFlag;

    public String getSlidertoken() {
        return slidertoken;
    }

    /**
     * Stored as given, with no trimming or empty check; both an empty string and null are kept as
     * they are.
     */
    public void setSlidertoken(String slidertoken) {
        this.slidertoken = slidertoken;
    }

    public String getVcode() {
        return vcode;
    }

    /**
     * setVcode and setVcodeId are independent, so filling one does not fill the other.
     */
    public void setVcode(String vcode) {
        this.vcode = vcode;
    }

    public String getVcodeId() {
        return vcodeId;
    }

    public void setVcodeId(String vcodeId) {
        this.vcodeId = vcodeId;
    }

    public String getAcctType() {
        return acctType;
    }

    public void setAcctType(String acctType) {
        this.acctType = acctType;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public String getLoginNo() {
        return loginNo;
    }

    public void setLoginNo(String loginNo) {
        this.loginNo = loginNo;
    }

    public String getValidateCodeType() {
        return validateCodeType;
    }

    public void setValidateCodeType(String validateCodeType) {
        this.validateCodeType = validateCodeType;
    }

    public String getValidateToken() {
        return validateToken;
    }

    public void setValidateToken(String validateToken) {
        this.validateToken = validateToken;
    }

    public String getValidateTokenFlag() {
        return validateTokenFlag;
    }

    /**
     * Nothing here limits the value to TD_VALIDATE or TD_INVALIDATE; whatever string is passed is
     * stored.
     */
    public void setValidateTokenFlag(String validateTokenFlag) {
        this.validateTokenFlag = validateTokenFlag;
    }
}
