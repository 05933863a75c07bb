package com.cydetia.view.app.model;

import java.io.Serializable;

/**
 * A product shown on the portal.
 */
public class MPortalProduct implements Serializable {

    private static final long serialVersionUID = 1L;

    private String productID;
    private String productName;
    private String logo;

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

}
