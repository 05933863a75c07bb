/*
 * Carries seven string filter fields for one request. The constructor fills only classiCodes,
 * regnCode and handleWay. matterName, serviceObject, relMatterMode and isStandardMatter stay null
 * until their setters run. isStandardMatter is a String rather than a boolean, so the caller
 * decides how the flag is written.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.request;

public class GspYypthl20001RequestBean {

    private String matterName;
    private String serviceObject;
    private String classiCodes;
    private String regnCode;
    private String handleWay;
    private String relMatterMode;
    private String isStandardMatter;

    /**
     * Takes its values in the order classiCodes, regnCode, handleWay. All three are Strings, so
     * swapped arguments still compile. For example, new GspYypthl20001RequestBean(a, b, c) sets
     * classiCodes=a, regnCode=b and handleWay=c.
     */
    public GspYypthl20001RequestBean(String classiCodes, String regnCode, String handleWay) {
        this.classiCodes = classiCodes;
        this.regnCode = regnCode;
        this.handleWay = handleWay;
    }

    public String getMatterName() {
        return matterName;
    }

    public void setMatterName(String matterName) {
        this.matterName = matterName;
    }

    public String getServiceObject() {
        return serviceObject;
    }

    public void setServiceObject(String serviceObject) {
        this.serviceObject = serviceObject;
    }

    public String getClassiCodes() {
        return classiCodes;
    }

    public void setClassiCodes(String classiCodes) {
        this.classiCodes = classiCodes;
    }

    public String getRegnCode() {
        return regnCode;
    }

    public void setRegnCode(String regnCode) {
        this.regnCode = regnCode;
    }

    public String getHandleWay() {
        return handleWay;
    }

    public void setHandleWay(String handleWay) {
        this.handleWay = handleWay;
    }

    public String getRelMatterMode() {
        return relMatterMode;
    }

    public void setRelMatterMode(String relMatterMode) {
        this.relMatterMode = relMatterMode;
    }

    public String getIsStandardMatter() {
        return isStandardMatter;
    }

    public void setIsStandardMatter(String isStandardMatter) {
        this.isStandardMatter = isStandardMatter;
    }
}
