package com.cydetia.mobile.esn.model.command;

import java.io.Serializable;

/**
 * Action of a scanned command: code and its JSON content.
 */
public class MAction implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;
    private String content;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
