package com.cydetia.mobile.esn.model.portal;

import java.io.Serializable;

/**
 * Portal theme: title image and name.
 */
public class MPortalTheme implements Serializable {

    private static final long serialVersionUID = 1L;

    private String titleImgUrl;
    private String titleName;

    public String getTitleImgUrl() {
        return titleImgUrl;
    }

    public void setTitleImgUrl(String titleImgUrl) {
        this.titleImgUrl = titleImgUrl;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

}
