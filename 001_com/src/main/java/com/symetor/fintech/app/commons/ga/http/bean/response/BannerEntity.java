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

    public String getLink_url() {
        return link_url;
    }

    public String getNews_id() {
        return news_id;
    }

}
