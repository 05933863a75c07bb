package com.symetor.fintech.app.productions.bjtga.ui.home.request;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Request body of its server interface (JNT01002RequestBean).
 */
public class JNT01002RequestBean implements Serializable {
    private String loginaccountId;
    public JNT01002RequestBean() {
    }

    public JNT01002RequestBean(String loginaccountId) {
        this.loginaccountId = loginaccountId;
    }

    public String getLoginaccountId() {
        return loginaccountId;
    }

    public void setLoginaccountId(String loginaccountId) {
        this.loginaccountId = loginaccountId;
    }

}
