package com.symetor.fintech.app.commons.ga.http.bean.response;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Reply body of its server interface (GspFsx14001ResponseBean).
 */
public class GspFsx14001ResponseBean implements Serializable {
    private List<GspFsx14001ResponseChildBean> list;

    public List<GspFsx14001ResponseChildBean> getList() {
        return list;
    }

    public void setList(List<GspFsx14001ResponseChildBean> list) {
        this.list = list;
    }

    public static class GspFsx14001ResponseChildBean implements Serializable {
        private String noticeId;
        private String title;
        private String pubTime;

        public String getNoticeId() {
            return noticeId;
        }

        public void setNoticeId(String noticeId) {
            this.noticeId = noticeId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPubTime() {
            return pubTime;
        }

        public void setPubTime(String pubTime) {
            this.pubTime = pubTime;
        }

    }

}
