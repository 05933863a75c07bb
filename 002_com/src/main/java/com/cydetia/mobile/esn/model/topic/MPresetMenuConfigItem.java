package com.cydetia.mobile.esn.model.topic;

import java.io.Serializable;

/**
 * Configuration of the preset menus.
 */
public class MPresetMenuConfigItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cLogo;

    public String getcLogo() {
        return cLogo;
    }

    public void setcLogo(String cLogo) {
        this.cLogo = cLogo;
    }

}
