/*
 * Generic response envelope, where the type variable ResponseBody stands for the body type.
 * ApiSecurityUtil.parseMReturnObject fills the four fields from the JSON keys declared here.
 * Callers then read the status and the response code to tell success, failure or an expired
 * dynamic password apart.
 */
package com.cydetia.mobile.android.framework.security.model;

import java.io.Serializable;

/**
 * 移动端返回对象模板
 * @ClassName: MReturnObject
 */
public class MReturnObject<ResponseBody> implements Serializable {
    private static final long serialVersionUID = 9117487524038595765L;

    /**
     * These exact key names are what parseMReturnObject looks up. A key that does not match leaves
     * its field unset, and a missing status key records the fail value instead.
     */
    public final static String JSON_KEY_C_API_STATUS = "C-API-Status"; // 接口状态码(返回)
    public final static String JSON_KEY_C_RESPONSE_CODE = "C-Response-Code"; // 返回代码
    public final static String JSON_KEY_C_RESPONSE_DESC = "C-Response-Desc"; // 返回结果描述
    public final static String JSON_KEY_C_RESPONSE_BODY = "C-Response-Body"; // 返回实体数据

    /**
     * A reply with no status key is recorded as the fail value. checkDynamicPasswordExpired treats
     * any status not equal to the success value, ignoring case, as a failure.
     */
    public final static String APT_STATUS_SUCCESS = "00";
    public final static String APT_STATUS_FAIL = "01";

    // 动态密码过期
    public static final String RESPONSE_CODE_DYNAMIC_PASSWORD_EXPIRED = "XSSGW0010003";

    /** 接口状态码(返回) */
    private String cApiStatus;
    /** 返回代码 */
    private String cResponseCode;
    /** 返回结果描述 */
    private String cResponseDesc;
    /** 返回实体数据 */
    private ResponseBody cResponseBody;

    public String getcApiStatus() {
        return cApiStatus;
    }

    public void setcApiStatus(String cApiStatus) {
        this.cApiStatus = cApiStatus;
    }

    public String getcResponseCode() {
        return cResponseCode;
    }

    public void setcResponseCode(String cResponseCode) {
        this.cResponseCode = cResponseCode;
    }

    public String getcResponseDesc() {
        return cResponseDesc;
    }

    public void setcResponseDesc(String cResponseDesc) {
        this.cResponseDesc = cResponseDesc;
    }

    public ResponseBody getcResponseBody() {
        return cResponseBody;
    }

    public void setcResponseBody(ResponseBody cResponseBody) {
        this.cResponseBody = cResponseBody;
    }

}
