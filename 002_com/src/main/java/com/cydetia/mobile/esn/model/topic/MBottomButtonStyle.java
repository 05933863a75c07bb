package com.cydetia.mobile.esn.model.topic;

import java.io.Serializable;

/**
 * Style of a bottom tab button.
 */
public class MBottomButtonStyle implements Serializable {

    private static final long serialVersionUID = 1L;

    private String toppingLogo;

    public String getToppingLogo() {
        return toppingLogo;
    }

    public void setToppingLogo(String toppingLogo) {
        this.toppingLogo = toppingLogo;
    }

}
