/*
 * Holds a keyword and a msgTye string in a plain mutable bean; both fields stay null until their
 * setters run.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.request;

public class GSPFSX02001RequestBean {

    private String keyword;
    private String msgTye;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getMsgTye() {
        return msgTye;
    }

    public void setMsgTye(String msgTye) {
        this.msgTye = msgTye;
    }
}
