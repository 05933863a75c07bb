/*
 * Builds the outer request envelope whose ccbParam holds the encrypted JSON of a
 * CtidCcbParamRequestBean. The header fields come from setters and TXCODE has a default. ccbParam
 * stays null until setCcbParam is called with the parameter bean.
 */
package com.symetor.fintech.app.commons.ga.http.bean.request;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.symetor.fintech.app.commons.http.safe.encode.EncryptUtils;

/**
 * description: 请求体BEAN 将请求体加密之后存入此处
 */
public class CtidRequestBean {
    @JSONField(name = "SYS_CODE")
    String SYS_CODE;
    @JSONField(name = "APP_NAME")
    String APP_NAME;
    @JSONField(name = "MP_CODE")
    String MP_CODE;
    @JSONField(name = "SEC_VERSION")
    String SEC_VERSION;
    /**
     * Each new instance gets this default transaction code; setTXCODE may overwrite it.
     */
    @JSONField(name = "TXCODE")
    String TXCODE = "CtidCertDownloadApl";
    @JSONField(name = "ccbParam")
    String ccbParam; // 加密后的请求参数

    public String getSYS_CODE() {
        return SYS_CODE;
    }

    public void setSYS_CODE(String SYS_CODE) {
        this.SYS_CODE = SYS_CODE;
    }

    public String getAPP_NAME() {
        return APP_NAME;
    }

    public void setAPP_NAME(String APP_NAME) {
        this.APP_NAME = APP_NAME;
    }

    public String getMP_CODE() {
        return MP_CODE;
    }

    public void setMP_CODE(String MP_CODE) {
        this.MP_CODE = MP_CODE;
    }

    public String getSEC_VERSION() {
        return SEC_VERSION;
    }

    public void setSEC_VERSION(String SEC_VERSION) {
        this.SEC_VERSION = SEC_VERSION;
    }

    public String getTXCODE() {
        return TXCODE;
    }

    public void setTXCODE(String TXCODE) {
        this.TXCODE = TXCODE;
    }

    public String getCcbParam() {
        return ccbParam;
    }

    /**
     * Turns the given bean into JSON with fastjson, encrypts it through the EncryptUtils singleton
     * and stores only the ciphertext, so later edits to the bean are not seen until this runs
     * again.
     */
    public void setCcbParam(CtidCcbParamRequestBean ccbParamRequestBean) {
        String jsonMes = JSON.toJSONString(ccbParamRequestBean);
        // The log records only that a body was prepared, not its content.
        Log.i("syyDecryptResponseBody", "ccbParam request body prepared");
        String data = EncryptUtils.getInstance().syyEncyptRequestBody(jsonMes); // 加密操作
        this.ccbParam = data;
    }

    /**
     * Shows the encrypted ccbParam value rather than the plain parameters.
     */
    @Override
    public String toString() {
        return "CtidRequestBean{" +
                "SYS_CODE='" + SYS_CODE + '\'' +
                ", APP_NAME='" + APP_NAME + '\'' +
                ", MP_CODE='" + MP_CODE + '\'' +
                ", SEC_VERSION='" + SEC_VERSION + '\'' +
                ", TXCODE='" + TXCODE + '\'' +
                ", ccbParam='" + ccbParam + '\'' +
                '}';
    }
}
