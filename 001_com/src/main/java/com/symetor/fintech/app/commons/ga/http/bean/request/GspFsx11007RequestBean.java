package com.symetor.fintech.app.commons.ga.http.bean.request;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Request body of its server interface (GspFsx11007RequestBean).
 */
public class GspFsx11007RequestBean implements Serializable {
    private String regn_code;
    private String handleWay;
    private int pageNum;
    private String type_code;
    private int pageSize;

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

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public String getType_code() {
        return type_code;
    }

    public void setType_code(String type_code) {
        this.type_code = type_code;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

}
