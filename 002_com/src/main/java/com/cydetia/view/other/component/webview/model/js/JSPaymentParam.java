package com.cydetia.view.other.component.webview.model.js;

import java.io.Serializable;

/**
 * JS parameter: pay an order.
 */
public class JSPaymentParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String orderID;
    private String installmentPostId;
    private String installmentNum;
    private String shopID;
    private String paymentType;
    private String subject;
    private String desc;
    private String merchantId;
    private String orderAmount;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getInstallmentPostId() {
        return installmentPostId;
    }

    public void setInstallmentPostId(String installmentPostId) {
        this.installmentPostId = installmentPostId;
    }

    public String getInstallmentNum() {
        return installmentNum;
    }

    public void setInstallmentNum(String installmentNum) {
        this.installmentNum = installmentNum;
    }

    public String getShopID() {
        return shopID;
    }

    public void setShopID(String shopID) {
        this.shopID = shopID;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getSubject() {
        return subject;
    }

    public String getDesc() {
        return desc;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

}
