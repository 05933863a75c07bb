package com.symetor.fintech.app.productions.bjtga.ui.home.request;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Request body of its server interface (GSPFSX02004RequestBean).
 */
public class GSPFSX02004RequestBean implements Serializable {
    private String msgid;
    public GSPFSX02004RequestBean() {
    }

    public GSPFSX02004RequestBean(String msgid) {
        this.msgid = msgid;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

}
