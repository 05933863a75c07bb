package com.cydetia.view.other.component.webview.model.js;

import java.io.Serializable;

/**
 * JS parameter: open a WeChat mini program.
 */
public class JSMiniProgramParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userName;
    private String path;
    private String miniProgramType;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMiniProgramType() {
        return miniProgramType;
    }

    public void setMiniProgramType(String miniProgramType) {
        this.miniProgramType = miniProgramType;
    }

}
