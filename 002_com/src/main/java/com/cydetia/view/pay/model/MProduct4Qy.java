package com.cydetia.view.pay.model;

import java.io.Serializable;

/**
 * A product shown in the customer-service chat.
 */
public class MProduct4Qy implements Serializable {

    private static final long serialVersionUID = 1L;

    private String qyMerchantId;
    private String qyMerchantUrl;
    private String quKftx;
    private String sessionTitle;
    private String shopName;
    private String productUrl;
    private String productDesc;
    private String productUnit;
    private String productPrice;
    private String productPic;
    private boolean sendProduct;
    private boolean openRobotInShuntMode;
    private String vipLevel;
    private String staffId;
    private String groupId;

    public String getQyMerchantId() {
        return qyMerchantId;
    }

    public void setQyMerchantId(String qyMerchantId) {
        this.qyMerchantId = qyMerchantId;
    }

    public String getQyMerchantUrl() {
        return qyMerchantUrl;
    }

    public void setQyMerchantUrl(String qyMerchantUrl) {
        this.qyMerchantUrl = qyMerchantUrl;
    }

    public String getQuKftx() {
        return quKftx;
    }

    public void setQuKftx(String quKftx) {
        this.quKftx = quKftx;
    }

    public String getSessionTitle() {
        return sessionTitle;
    }

    public void setSessionTitle(String sessionTitle) {
        this.sessionTitle = sessionTitle;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getProductUrl() {
        return productUrl;
    }

    public void setProductUrl(String productUrl) {
        this.productUrl = productUrl;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getProductUnit() {
        return productUnit;
    }

    public void setProductUnit(String productUnit) {
        this.productUnit = productUnit;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getProductPic() {
        return productPic;
    }

    public void setProductPic(String productPic) {
        this.productPic = productPic;
    }

    public boolean isSendProduct() {
        return sendProduct;
    }

    public void setSendProduct(boolean sendProduct) {
        this.sendProduct = sendProduct;
    }

    public boolean isOpenRobotInShuntMode() {
        return openRobotInShuntMode;
    }

    public void setOpenRobotInShuntMode(boolean openRobotInShuntMode) {
        this.openRobotInShuntMode = openRobotInShuntMode;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

}
