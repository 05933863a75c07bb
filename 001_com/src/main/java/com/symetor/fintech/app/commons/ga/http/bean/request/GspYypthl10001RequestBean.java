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
    private String type;
    private String regnCode;

    public GspYypthl10001RequestBean() {
    }

    public GspYypthl10001RequestBean(String type, String tenantStatu, String param2) {
        this.type = type;
        this.tenantStatu = tenantStatu;
        this.param2 = param2;
    }

    public String getRegnCode() {
        return regnCode;
    }

    public void setRegnCode(String regnCode) {
        this.regnCode = regnCode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTenantStatu() {
        return tenantStatu;
    }

    public void setTenantStatu(String tenantStatu) {
        this.tenantStatu = tenantStatu;
    }

    public String getParam2() {
        return param2;
    }

    public void setParam2(String param2) {
        this.param2 = param2;
    }

}
