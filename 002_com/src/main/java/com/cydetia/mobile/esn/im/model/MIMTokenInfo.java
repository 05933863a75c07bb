package com.cydetia.mobile.esn.im.model;

import java.io.Serializable;

/**
 * IM token answer: the token and the customer-service id.
 */
public class MIMTokenInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String imToken;
    private String customerServiceID;

    public String getImToken() {
        return imToken;
    }

    public void setImToken(String imToken) {
        this.imToken = imToken;
    }

    public String getCustomerServiceID() {
        return customerServiceID;
    }

    public void setCustomerServiceID(String customerServiceID) {
        this.customerServiceID = customerServiceID;
    }

}
