package com.symetor.fintech.app.commons.ga.http.bean.request;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Request body of its server interface (GspFsx05003RequestBean).
 */
public class GspFsx05003RequestBean implements Serializable {
    private String OPERATION_SYSTEM;
    private String APP_VERSION;

    public String getOPERATION_SYSTEM() {
        return OPERATION_SYSTEM;
    }

    public void setOPERATION_SYSTEM(String OPERATION_SYSTEM) {
        this.OPERATION_SYSTEM = OPERATION_SYSTEM;
    }

    public String getAPP_VERSION() {
        return APP_VERSION;
    }

    public void setAPP_VERSION(String APP_VERSION) {
        this.APP_VERSION = APP_VERSION;
    }

}
