package com.cydetia.mobile.esn.model.advertisement;

import java.io.Serializable;

/**
 * A start-up advertisement: id, link, image and end time.
 */
public class MAdModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String adID;
    private String adUrl;
    private String adImageUrl;
    private String adImageID;
    private String endDateTime;

    public String getAdID() {
        return adID;
    }

    public void setAdID(String adID) {
        this.adID = adID;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getAdImageUrl() {
        return adImageUrl;
    }

    public void setAdImageUrl(String adImageUrl) {
        this.adImageUrl = adImageUrl;
    }

    public String getAdImageID() {
        return adImageID;
    }

    public void setAdImageID(String adImageID) {
        this.adImageID = adImageID;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

}
