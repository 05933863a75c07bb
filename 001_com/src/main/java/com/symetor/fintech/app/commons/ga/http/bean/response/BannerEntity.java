package com.symetor.fintech.app.commons.ga.http.bean.response;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Reply body of its server interface (BannerEntity).
 */
public class BannerEntity implements Serializable {
    private String isUrl;
    private String link_url;
    private String news_id;

    public String getIsUrl() {
        return isUrl;
    }

    public void setIsUrl(String isUrl) {
        this.isUrl = isUrl;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public String getNews_id() {
        return news_id;
    }

    public void setNews_id(String news_id) {
        this.news_id = news_id;
    }

}
