/*
 * Holds eight String values as a mutable bean, each read and written through a matching getter and
 * setter with no checks or conversion.
 */
package com.symetor.fintech.app.commons.ga.http.bean.request;

/**
 * No constructor is declared, so the implicit no-arg one leaves every field null until its setter
 * is called; the caller decides which fields to fill.
 */
public class GmlWeb10003RequestBean {

    private String serviceObject;
    private String typeCode;
    private String handleDeep;
    private String isHot;
    private String isLinkMatter;
    private String type;
    /**
     * regnCode, addrLvlCd, type, serviceObject and isLinkMatter share their names with fields of
     * GmlWeb10006RequestBean, but the two classes are unrelated types and share no values.
     */
    private String regnCode;
    private String addrLvlCd;


    public String getServiceObject() {
        return serviceObject;
    }

    public void setServiceObject(String serviceObject) {
        this.serviceObject = serviceObject;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getHandleDeep() {
        return handleDeep;
    }

    public void setHandleDeep(String handleDeep) {
        this.handleDeep = handleDeep;
    }

    public String getIsHot() {
        return isHot;
    }

    public void setIsHot(String isHot) {
        this.isHot = isHot;
    }

    public String getIsLinkMatter() {
        return isLinkMatter;
    }

    public void setIsLinkMatter(String isLinkMatter) {
        this.isLinkMatter = isLinkMatter;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRegnCode() {
        return regnCode;
    }

    public void setRegnCode(String regnCode) {
        this.regnCode = regnCode;
    }

    public String getAddrLvlCd() {
        return addrLvlCd;
    }

    public void setAddrLvlCd(String addrLvlCd) {
        this.addrLvlCd = addrLvlCd;
    }
}
