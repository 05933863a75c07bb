/*
 * Holds seven String values as a mutable bean with plain accessors and two constructors. The
 * four-argument constructor fills loginNo, loginPassword, loginType and acctType; slidertoken,
 * vcode and vcodeId are set only through their setters.
 */
package com.symetor.fintech.app.commons.ga.http.bean.request;

public class GspUc10002RequestBean {


    /**
     *slidertoken
     */
    private String slidertoken;
    /**
     *用户输入的图形校验码
     */
    private String vcode;

    /**
     *图形校验码id
     */
    private String vcodeId;
    /**
     *用户名
     */
    private String loginNo;
    /**
     *密码
     */
    private String loginPassword;
    /**
     *登录类型
     */
    private String loginType;
    /**
     *账号类型
     */
    private String acctType;

    public String getSlidertoken() {
        return slidertoken;
    }

    /**
     * Stored as given, with no check for null or empty.
     */
    public void setSlidertoken(String slidertoken) {
        this.slidertoken = slidertoken;
    }

    public String getVcode() {
        return vcode;
    }

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }

    public String getVcodeId() {
        return vcodeId;
    }

    public void setVcodeId(String vcodeId) {
        this.vcodeId = vcodeId;
    }

    /**
     * Leaves all seven fields null.
     */
    public GspUc10002RequestBean(){}
    /**
     * Example: new GspUc10002RequestBean(no, pwd, type, acct) followed by setVcode(v) and
     * setVcodeId(id) gives a bean in which only slidertoken stays null.
     */
    public GspUc10002RequestBean(String loginNo,String loginPassword,String loginType,String acctType){
        this.loginNo = loginNo;
        this.loginPassword = loginPassword;
        this.loginType = loginType;
        this.acctType = acctType;

    }

    public String getLoginNo() {
        return loginNo;
    }

    public void setLoginNo(String loginNo) {
        this.loginNo = loginNo;
    }

    public String getLoginPassword() {
        return loginPassword;
    }

    /**
     * The value is held and returned exactly as passed; this class does not change it.
     */
    public void setLoginPassword(String loginPassword) {
        this.loginPassword = loginPassword;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getAcctType() {
        return acctType;
    }

    public void setAcctType(String acctType) {
        this.acctType = acctType;
    }
}
