/*
 * Holds the fields of a login request as strings. These are the login number and password, or a
 * mobile number and message code, plus account and login type, device id, encrypted message
 * content, and third-party, union, validation and face-check values. Two constructors fill the two
 * login shapes, one with a password and one with a message code. Every other field starts null and
 * is filled only through setters. Nothing here checks or converts a value, so what is sent is
 * exactly what the caller set.
 */
package com.symetor.fintech.app.commons.ga.http.bean.request;

import java.io.Serializable;

/**
 * Serializable, and every field is a String, so the whole instance serializes with no custom code.
 */
public class GspUc11002RequestBean implements Serializable {
    /**
     * Neither constructor touches this group of fields; they stay null unless a setter is called.
     */
    private String alipayUserId;
    private String alipayUserInfo;
    private String mobileKey;
    private String validateCode;
    private String validateType;
    private String name;
    private String unionId;
    private String faceAuthThirdParty;
    private String faceKey;

    public String getAlipayUserId() {
        return alipayUserId;
    }

    public void setAlipayUserId(String alipayUserId) {
        this.alipayUserId = alipayUserId;
    }

    public String getAlipayUserInfo() {
        return alipayUserInfo;
    }

    public void setAlipayUserInfo(String alipayUserInfo) {
        this.alipayUserInfo = alipayUserInfo;
    }

    public String getMobileKey() {
        return mobileKey;
    }

    public void setMobileKey(String mobileKey) {
        this.mobileKey = mobileKey;
    }

    public String getValidateCode() {
        return validateCode;
    }

    public void setValidateCode(String validateCode) {
        this.validateCode = validateCode;
    }

    public String getValidateType() {
        return validateType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValidateType(String validateType) {
        this.validateType = validateType;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    /**
     * 类注释：登录请求数据实体
     */
    private String loginNo;//登录号(用户手机号)
    private String loginPassword;//密码
    private String msgCode;//手机验证码
    private String userMobile;//登录手机号
    private String loginType;//登录类型H5-00移动银行1.0,手机+验证码登陆-004,手机号+密码登陆-005,
    private String acctType;//账户类型  01-I类户,02-II类户
    private String userInfo;//手机端登录加密短信内容
    private String deviceId;//设备编号

    /**
     * Leaves every field null, for callers that build the request through setters alone.
     */
    public GspUc11002RequestBean() {
    }

    /**
     * 构造方法
     *
     * @param loginNo
     * @param loginPassword
     * @param loginType
     */
    public GspUc11002RequestBean(String loginNo,
                                 String loginPassword,
                                 String acctType,
                                 String loginType,
                                 String deviceId,
                                 String userInfo) {
        super();
        // Arguments bind in the order loginNo, loginPassword, acctType, loginType, deviceId,
        // userInfo, which differs from the doc comment above. All are Strings, so swapping
        // acctType and loginType compiles and silently sends the wrong values. msgCode and
        // userMobile stay null.
        this.loginNo = loginNo;
        this.loginPassword = loginPassword;
        this.acctType = acctType;
        this.loginType = loginType;
        this.deviceId = deviceId;
        this.userInfo = userInfo;
    }

    /**
     * 构造方法
     *
     * @param msgCode
     * @param userMobile
     * @param loginType
     */
    public GspUc11002RequestBean(String msgCode,
                                 String userMobile,
                                 String loginType,
                                 String acctType,
                                 String deviceId) {
        // Here loginType comes before acctType, the reverse of the six-argument constructor, and
        // the two constructors are told apart only by argument count. loginNo, loginPassword and
        // userInfo stay null.
        this.msgCode = msgCode;
        this.userMobile = userMobile;
        this.loginType = loginType;
        this.acctType = acctType;
        this.deviceId = deviceId;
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

    public void setLoginPassword(String loginPassword) {
        this.loginPassword = loginPassword;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    public String getMsgCode() {
        return msgCode;
    }

    public void setMsgCode(String msgCode) {
        this.msgCode = msgCode;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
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

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * The face-check fields are set only through these setters, never by a constructor.
     */
    public String getFaceAuthThirdParty() {
        return faceAuthThirdParty;
    }

    public void setFaceAuthThirdParty(String faceAuthThirdParty) {
        this.faceAuthThirdParty = faceAuthThirdParty;
    }

    public String getFaceKey() {
        return faceKey;
    }

    public void setFaceKey(String faceKey) {
        this.faceKey = faceKey;
    }
}
