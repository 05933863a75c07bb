package com.symetor.fintech.app.productions.bjtga.ui.home.request;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Request body of its server interface (GSPFSX02003RequestBean).
 */
public class GSPFSX02003RequestBean implements Serializable {
    private String msg_id;

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

}
