package com.cydetia.view.share.model;

import java.io.Serializable;

/**
 * Content to share: title, text, link, image and WeChat type.
 */
public class ShareMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String description;
    private String url;
    private String imageUrl;
    private String wxType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getWxType() {
        return wxType;
    }

    public void setWxType(String wxType) {
        this.wxType = wxType;
    }

}
