package com.cydetia.view.other.ccb.advertisement.entity;

import java.io.Serializable;

/**
 * A promotion ad: image and link.
 */
public class AdvertisementPromotion implements Serializable {

    private static final long serialVersionUID = 1L;

    private String imgUrl;
    private String linkUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

}
