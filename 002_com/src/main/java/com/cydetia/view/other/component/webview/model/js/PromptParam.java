package com.cydetia.view.other.component.webview.model.js;

import java.io.Serializable;

/**
 * A prompt message from the page (msg, type).
 */
public class PromptParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String msg;
    private Integer type;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

}
