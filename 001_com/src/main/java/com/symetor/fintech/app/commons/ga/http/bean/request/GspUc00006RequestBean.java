/*
 * Holds five String values with plain accessors and three constructors that fill different
 * subsets. No constructor sets loginAccountId; only setLoginAccountId does.
 */
package com.symetor.fintech.app.commons.ga.http.bean.request;

public class GspUc00006RequestBean {

    /**
     * validateCode : 验证码
     * userMobile : 手机号码
     * validateCodeType : 验证码类型
     */
    private String loginAccountId;
    private String validateCode;
    private String userMobile;
    private String validateCodeType;
    private String loginNo;

    public String getLoginAccountId() {
        return loginAccountId;
    }

    public void setLoginAccountId(String loginAccountId) {
        this.loginAccountId = loginAccountId;
    }

    /**
     * Leaves all five fields null.
     */
    public GspUc00006RequestBean(){
    }

    /**
     * Fills every field except loginAccountId.
     */
    public GspUc00006RequestBean(String validateCode, String userMobile, String validateCodeType, String loginNo){
        this.validateCode = validateCode;
        this.userMobile = userMobile;
        this.validateCodeType = validateCodeType;
        this.loginNo = loginNo;
    }

    /**
     * Example: new GspUc00006RequestBean(code, mobile, type) sets those three values, while
     * getLoginNo() and getLoginAccountId() return null until their setters run.
     */
    public GspUc00006RequestBean(String validateCode, String userMobile, String validateCodeType){
        this.validateCode = validateCode;
        this.userMobile = userMobile;
        this.validateCodeType = validateCodeType;
    }

    public String getLoginNo() {
        return loginNo;
    }

    /**
     * Setters can be called after any constructor and overwrite what it stored.
     */
    public void setLoginNo(String loginNo) {
        this.loginNo = loginNo;
    }

    public String getValidateCode() {
        return validateCode;
    }

    public void setValidateCode(String validateCode) {
        this.validateCode = validateCode;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public String getValidateCodeType() {
        return validateCodeType;
    }

    public void setValidateCodeType(String validateCodeType) {
        this.validateCodeType = validateCodeType;
    }

}
