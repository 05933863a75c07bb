package com.symetor.fintech.app.commons.ga.http.bean.response;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Reply body of its server interface (GspYypth130014ResponseBean).
 */
public class GspYypth130014ResponseBean implements Serializable {
    public static class GspYypth130014 implements Serializable {
        private String picUrl;
        private String propagandaType;
        private String propagandaUrl;

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getPropagandaType() {
            return propagandaType;
        }

        public void setPropagandaType(String propagandaType) {
            this.propagandaType = propagandaType;
        }

        public String getPropagandaUrl() {
            return propagandaUrl;
        }

        public void setPropagandaUrl(String propagandaUrl) {
            this.propagandaUrl = propagandaUrl;
        }

    }

}
