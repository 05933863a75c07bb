/*
 * Holds eight String values as a mutable bean, with plain getters and setters that store and
 * return values unchanged.
 */
package com.symetor.fintech.app.commons.ga.http.bean.request;

/**
 * Only the implicit no-arg constructor exists, so every field starts null and stays null unless
 * its setter is called.
 */
public class GmlWeb10006RequestBean {

    private String orgName;
    private String basicCode;
    private String regnCode;
    private String addrLvlCd;
    private String type;
    private String serviceObject;
    /**
     * orgName, basicCode and handleWay appear only in this class. The other five fields carry the
     * same names as in GmlWeb10003RequestBean, and since the two share no type, copying between
     * them has to be done field by field.
     */
    private String handleWay;
    private String isLinkMatter;

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getBasicCode() {
        return basicCode;
    }

    public void setBasicCode(String basicCode) {
        this.basicCode = basicCode;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getServiceObject() {
        return serviceObject;
    }

    public void setServiceObject(String serviceObject) {
        this.serviceObject = serviceObject;
    }

    public String getHandleWay() {
        return handleWay;
    }

    public void setHandleWay(String handleWay) {
        this.handleWay = handleWay;
    }

    public String getIsLinkMatter() {
        return isLinkMatter;
    }

    public void setIsLinkMatter(String isLinkMatter) {
        this.isLinkMatter = isLinkMatter;
    }
}
