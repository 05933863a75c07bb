/*
 * Holds the four strings of a face-comparison request. The only constructor takes all four, so no
 * empty instance can be made, and unlike the login request this class is not Serializable.
 */
package com.symetor.fintech.app.commons.ga.http.bean.request;

/**
 * 类注释：人脸比对请求数据实体
 */

public class GspUc35003RequestBean {
    private String uuid;
    private String aplAplyTrcNo;
    private String certNo;
    private String userName;

    /**
     * Parameter names differ from the fields: aplAplyTtcNo fills aplAplyTrcNo, crdtNo fills certNo
     * and cstNm fills userName. The argument order is id, number, certificate, name.
     */
    public GspUc35003RequestBean(String uuid, String aplAplyTtcNo, String crdtNo, String cstNm) {
        this.uuid = uuid;
        this.aplAplyTrcNo = aplAplyTtcNo;
        this.certNo = crdtNo;
        this.userName = cstNm;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getAplAplyTrcNo() {
        return aplAplyTrcNo;
    }

    public void setAplAplyTrcNo(String aplAplyTrcNo) {
        this.aplAplyTrcNo = aplAplyTrcNo;
    }

    public String getCertNo() {
        return certNo;
    }

    public void setCertNo(String certNo) {
        this.certNo = certNo;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
