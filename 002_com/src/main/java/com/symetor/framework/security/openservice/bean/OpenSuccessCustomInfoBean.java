package com.symetor.framework.security.openservice.bean;

import java.io.Serializable;

/**
 * 开户/核查成功后的客户信息.
 */
public class OpenSuccessCustomInfoBean implements Serializable {

    private String userName;
    private String mobileNo;
    private String cardType;
    private String cardId;
    private String userId;
    private String ecifNo;
    private String mBranchId;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEcifNo() {
        return ecifNo;
    }

    public void setEcifNo(String ecifNo) {
        this.ecifNo = ecifNo;
    }

    public String getmBranchId() {
        return mBranchId;
    }

    public void setmBranchId(String mBranchId) {
        this.mBranchId = mBranchId;
    }

    @Override
    public String toString() {
        return "OpenSuccessCustomInfoBean{" + "userName=" + userName + ", " + "mobileNo=" + mobileNo + ", " + "cardType=" + cardType + ", " + "cardId=" + cardId + ", " + "userId=" + userId + ", " + "ecifNo=" + ecifNo + ", " + "mBranchId=" + mBranchId + "}";
    }
}
