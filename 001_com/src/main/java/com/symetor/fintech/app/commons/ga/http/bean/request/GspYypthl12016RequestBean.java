package com.symetor.fintech.app.commons.ga.http.bean.request;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Request body of its server interface (GspYypthl12016RequestBean).
 */
public class GspYypthl12016RequestBean implements Serializable {
    private String columnCode;
    private String regn_code;
    private String handleWay;

    public GspYypthl12016RequestBean() {
    }

    public GspYypthl12016RequestBean(String columnCode) {
        this.columnCode = columnCode;
    }

    public String getRegn_code() {
        return regn_code;
    }

    public void setRegn_code(String regn_code) {
        this.regn_code = regn_code;
    }

    public String getHandleWay() {
        return handleWay;
    }

    public void setHandleWay(String handleWay) {
        this.handleWay = handleWay;
    }

    public String getColumnCode() {
        return columnCode;
    }

    public void setColumnCode(String columnCode) {
        this.columnCode = columnCode;
    }

}
