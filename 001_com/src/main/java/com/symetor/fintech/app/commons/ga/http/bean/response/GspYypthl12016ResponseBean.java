package com.symetor.fintech.app.commons.ga.http.bean.response;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Reply body of its server interface (GspYypthl12016ResponseBean).
 */
public class GspYypthl12016ResponseBean implements Serializable {
    private List<GspYypthl12016> list;

    public List<GspYypthl12016> getList() {
        return list;
    }

    public void setList(List<GspYypthl12016> list) {
        this.list = list;
    }

    public static class GspYypthl12016 implements Serializable, com.chad.library.adapter.base.entity.MultiItemEntity {
        private String thumbnail_url;
        private String news_title;
        private String publish_time;
        private int itemType;
        private String isUrl;
        private String news_id;
        private String link_url;
        private String sum_mary;

        public String getThumbnail_url() {
            return thumbnail_url;
        }

        public void setThumbnail_url(String thumbnail_url) {
            this.thumbnail_url = thumbnail_url;
        }

        public String getNews_title() {
            return news_title;
        }

        public void setNews_title(String news_title) {
            this.news_title = news_title;
        }

        public String getPublish_time() {
            return publish_time;
        }

        public void setPublish_time(String publish_time) {
            this.publish_time = publish_time;
        }

        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        public String getIsUrl() {
            return isUrl;
        }

        public void setIsUrl(String isUrl) {
            this.isUrl = isUrl;
        }

        public String getNews_id() {
            return news_id;
        }

        public void setNews_id(String news_id) {
            this.news_id = news_id;
        }

        public String getLink_url() {
            return link_url;
        }

        public void setLink_url(String link_url) {
            this.link_url = link_url;
        }

        public String getSum_mary() {
            return sum_mary;
        }

        public void setSum_mary(String sum_mary) {
            this.sum_mary = sum_mary;
        }

    }

}
