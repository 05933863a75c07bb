package com.symetor.fintech.app.commons.ga.http.bean.response;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * The envelope of every app-server reply: status, code, description and the body.
 */
public class GAResponseBean implements Serializable {

    @JSONField(name = "C-API-Status")
    private String CAPIStatus;

    @JSONField(name = "C-Response-Code")
    private String CResponseCode;

    @JSONField(name = "C-Response-Desc")
    private String CResponseDesc;

    @JSONField(name = "C-Response-Body")
    private Object CResponseBody;

    public String getCAPIStatus() {
        return CAPIStatus;
    }

    public void setCAPIStatus(String CAPIStatus) {
        this.CAPIStatus = CAPIStatus;
    }

    public String getCResponseCode() {
        return CResponseCode;
    }

    public void setCResponseCode(String CResponseCode) {
        this.CResponseCode = CResponseCode;
    }

    public String getCResponseDesc() {
        return CResponseDesc;
    }

    public void setCResponseDesc(String CResponseDesc) {
        this.CResponseDesc = CResponseDesc;
    }

    public Object getCResponseBody() {
        return CResponseBody;
    }

    public void setCResponseBody(Object CResponseBody) {
        this.CResponseBody = CResponseBody;
    }
}
