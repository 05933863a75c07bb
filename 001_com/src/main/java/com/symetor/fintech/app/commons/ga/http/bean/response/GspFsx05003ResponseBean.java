package com.symetor.fintech.app.commons.ga.http.bean.response;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Reply body of its server interface (GspFsx05003ResponseBean).
 */
public class GspFsx05003ResponseBean implements Serializable {
    private List<GspFsx05003ResponseBean.ListBean> list;

    public List<GspFsx05003ResponseBean.ListBean> getList() {
        return list;
    }

    public void setList(List<GspFsx05003ResponseBean.ListBean> list) {
        this.list = list;
    }

    public static class ListBean implements Serializable {
        private String APP_VERSION;
        private String UPDATE_CONTENT;
        private String MUST_UPDATE_FLAG;
        private String URL;

        public String getAPP_VERSION() {
            return APP_VERSION;
        }

        public void setAPP_VERSION(String APP_VERSION) {
            this.APP_VERSION = APP_VERSION;
        }

        public String getUPDATE_CONTENT() {
            return UPDATE_CONTENT;
        }

        public void setUPDATE_CONTENT(String UPDATE_CONTENT) {
            this.UPDATE_CONTENT = UPDATE_CONTENT;
        }

        public String getMUST_UPDATE_FLAG() {
            return MUST_UPDATE_FLAG;
        }

        public void setMUST_UPDATE_FLAG(String MUST_UPDATE_FLAG) {
            this.MUST_UPDATE_FLAG = MUST_UPDATE_FLAG;
        }

        public String getURL() {
            return URL;
        }

        public void setURL(String URL) {
            this.URL = URL;
        }

    }

}
