package com.cydetia.view.other.component.webview.model.js;

import java.io.Serializable;

/**
 * JS parameter: open a product.
 */
public class JSProductParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String callbackId;
    private String productID;
    private boolean rightRefresh;

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public boolean isRightRefresh() {
        return rightRefresh;
    }

    public void setRightRefresh(boolean rightRefresh) {
        this.rightRefresh = rightRefresh;
    }

}
