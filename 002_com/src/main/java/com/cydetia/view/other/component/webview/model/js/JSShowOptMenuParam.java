package com.cydetia.view.other.component.webview.model.js;

import java.io.Serializable;
import java.util.List;

/**
 * JS parameter: the option menu of a page.
 */
public class JSShowOptMenuParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String callbackId;
    private List<String> menus;

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public List<String> getMenus() {
        return menus;
    }

    public void setMenus(List<String> menus) {
        this.menus = menus;
    }

}
