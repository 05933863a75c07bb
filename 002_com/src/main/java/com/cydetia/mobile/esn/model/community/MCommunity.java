package com.cydetia.mobile.esn.model.community;

import java.io.Serializable;

/**
 * A community (organisation) with its display and form settings.
 */
public class MCommunity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cID;
    private String cName;
    private String shortChain;
    private String logo;
    private String logoUrl;
    private String cornerLogo;
    private String parentID;
    private Integer status;
    private Integer invite;
    private Integer topSort;
    private Integer contactSetType;
    private String colInfoFormID;
    private Integer isFilledCol;
    private Integer isForceRedirect;
    private Integer isColInfo;
    private Integer isPromptedCol;

    public String getcID() {
        return cID;
    }

    public void setcID(String cID) {
        this.cID = cID;
    }

    public String getcName() {
        return cName;
    }

    public void setcName(String cName) {
        this.cName = cName;
    }

    public String getShortChain() {
        return shortChain;
    }

    public void setShortChain(String shortChain) {
        this.shortChain = shortChain;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getCornerLogo() {
        return cornerLogo;
    }

    public void setCornerLogo(String cornerLogo) {
        this.cornerLogo = cornerLogo;
    }

    public String getParentID() {
        return parentID;
    }

    public void setParentID(String parentID) {
        this.parentID = parentID;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getInvite() {
        return invite;
    }

    public void setInvite(Integer invite) {
        this.invite = invite;
    }

    public Integer getTopSort() {
        return topSort;
    }

    public void setTopSort(Integer topSort) {
        this.topSort = topSort;
    }

    public Integer getContactSetType() {
        return contactSetType;
    }

    public void setContactSetType(Integer contactSetType) {
        this.contactSetType = contactSetType;
    }

    public String getColInfoFormID() {
        return colInfoFormID;
    }

    public void setColInfoFormID(String colInfoFormID) {
        this.colInfoFormID = colInfoFormID;
    }

    public Integer getIsFilledCol() {
        return isFilledCol;
    }

    public void setIsFilledCol(Integer isFilledCol) {
        this.isFilledCol = isFilledCol;
    }

    public Integer getIsForceRedirect() {
        return isForceRedirect;
    }

    public void setIsForceRedirect(Integer isForceRedirect) {
        this.isForceRedirect = isForceRedirect;
    }

    public Integer getIsColInfo() {
        return isColInfo;
    }

    public void setIsColInfo(Integer isColInfo) {
        this.isColInfo = isColInfo;
    }

    public Integer getIsPromptedCol() {
        return isPromptedCol;
    }

    public void setIsPromptedCol(Integer isPromptedCol) {
        this.isPromptedCol = isPromptedCol;
    }

    public static final Integer CONTACTSETTYPE_OPENED = 1;
}
