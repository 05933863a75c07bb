/*
 * Carries upper-case fields that fastjson maps to JSON keys of the same names through @JSONField,
 * with TXCODE preset and ccbParam filled from a nested bean. When ccbParam is set, the nested
 * CtidCcbParamVerificationCodeRequestBean is turned to JSON and passed through EncryptUtils, so
 * the object holds only the resulting string, not the nested bean.
 */
package com.symetor.fintech.app.commons.ga.http.bean.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.symetor.fintech.app.commons.http.safe.encode.EncryptUtils;

public class CtidVerificationCodeRequestBean {
    @JSONField(name = "SYS_CODE")
    String      SYS_CODE;
    @JSONField(name = "APP_NAME")
    String      APP_NAME;
    @JSONField(name = "MP_CODE")
    String      MP_CODE;
    @JSONField(name = "SEC_VERSION")
    String      SEC_VERSION;
    @JSONField(name = "TXCODE")
    String      TXCODE = "CtidCertDownloadApl";
    @JSONField(name = "ccbParam")
    String      ccbParam;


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
     * Takes the nested bean but stores a String. JSON.toJSONString runs first and
     * syyEncyptRequestBody is then applied to that text, so getCcbParam returns the encoded result
     * rather than the bean.
     */
    public void setCcbParam(CtidCcbParamVerificationCodeRequestBean ccbParam) {
        String s = EncryptUtils.getInstance().syyEncyptRequestBody(JSON.toJSONString(ccbParam));
        this.ccbParam = s;
    }
    public CtidVerificationCodeRequestBean() {
    }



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
