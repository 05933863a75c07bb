package com.symetor.fintech.app.commons.ga.http.bean.request;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Request body of its server interface (GspYypthl10001RequestBean).
 */
public class GspYypthl10001RequestBean implements Serializable {
    private String param2;
    private String tenantStatu;
    private String param0;
    private String regnCode;

    public GspYypthl10001RequestBean() {
    }

    public GspYypthl10001RequestBean(String param0, String tenantStatu, String param2) {
        this.param0 = param0;
        this.tenantStatu = tenantStatu;
        this.param2 = param2;
    }

    public String getRegnCode() {
        return regnCode;
    }

    public void setRegnCode(String regnCode) {
        this.regnCode = regnCode;
    }

}
