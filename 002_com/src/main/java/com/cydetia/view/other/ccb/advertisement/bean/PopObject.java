/*
 * Carries the list of AdvertisementPromotion entries for the pop-up ad through a plain getter and
 * setter. The list is stored as given, null included.
 */
package com.cydetia.view.other.ccb.advertisement.bean;

import com.cydetia.view.other.ccb.advertisement.entity.AdvertisementPromotion;

import java.util.List;

/**
 * 弹窗广告返回值对象
 */
public class PopObject {

    /**
     * 广告信息
     */
    private List<AdvertisementPromotion> promotionList;

    public List<AdvertisementPromotion> getPromotionList() {
        return promotionList;
    }

    public void setPromotionList(List<AdvertisementPromotion> promotionList) {
        this.promotionList = promotionList;
    }
}
