package com.cydetia.view.other.ccb.advertisement.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Promotion ads answer: pop-up ads and a floating ad.
 */
public class ReturnObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean success;
    private int errorCode;
    private List<com.cydetia.view.other.ccb.advertisement.entity.AdvertisementPromotion> popAd;
    private com.cydetia.view.other.ccb.advertisement.entity.AdvertisementPromotion floatAd;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public List<com.cydetia.view.other.ccb.advertisement.entity.AdvertisementPromotion> getPopAd() {
        return popAd;
    }

    public void setPopAd(List<com.cydetia.view.other.ccb.advertisement.entity.AdvertisementPromotion> popAd) {
        this.popAd = popAd;
    }

    public com.cydetia.view.other.ccb.advertisement.entity.AdvertisementPromotion getFloatAd() {
        return floatAd;
    }

    public void setFloatAd(com.cydetia.view.other.ccb.advertisement.entity.AdvertisementPromotion floatAd) {
        this.floatAd = floatAd;
    }

}
