/*
 * Holds the AdvertisementPromotion for the floating ad through a plain getter and setter. The
 * value is stored as given, with no checking, so it may be null.
 */
package com.cydetia.view.other.ccb.advertisement.bean;

import com.cydetia.view.other.ccb.advertisement.entity.AdvertisementPromotion;

/**
 * 浮框广告返回值对象
 */
public class FloatObject {

    /**
     * 广告信息
     */
    private AdvertisementPromotion advertisementPromotion;

    public AdvertisementPromotion getAdvertisementPromotion() {
        return advertisementPromotion;
    }

    public void setAdvertisementPromotion(AdvertisementPromotion advertisementPromotion) {
        this.advertisementPromotion = advertisementPromotion;
    }
}
