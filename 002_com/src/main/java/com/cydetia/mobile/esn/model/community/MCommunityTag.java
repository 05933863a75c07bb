package com.cydetia.mobile.esn.model.community;

import java.io.Serializable;

/**
 * A community category.
 */
public class MCommunityTag implements Serializable {

    private static final long serialVersionUID = 1L;

    private String tID;
    private String tName;
    private String logoUrl;
    private String logo;

    public String gettID() {
        return tID;
    }

    public void settID(String tID) {
        this.tID = tID;
    }

    public String gettName() {
        return tName;
    }

    public void settName(String tName) {
        this.tName = tName;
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

}
