/*
 * Describes a response that carries a list of items, and declares a nested Serializable item type
 * with region, banner, propaganda and other string fields. The list's element type is the nested
 * class of the imported GspYypth130014ResponseBean from the commons package. That is a distinct
 * type from the GspYypth130014 declared below, so values read from getList() expose the imported
 * class's accessors. Both classes store and return what is set, except for one getter that turns a
 * missing value into an empty string.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.response;

import android.text.TextUtils;

import com.symetor.fintech.app.commons.ga.http.bean.response.GspYypth130014ResponseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so the bean can be Java-serialized; that succeeds only if every element stored in
 * list is itself serializable.
 */
public class GspYypthl30014ResponseBean implements Serializable{


    /**
     * Null until setList is called; getList returns this same list reference, so changes made
     * through it show in this bean.
     */
    private List<GspYypth130014ResponseBean.GspYypth130014> list;

    public List<GspYypth130014ResponseBean.GspYypth130014> getList() {
        return list;
    }

    public void setList(List<GspYypth130014ResponseBean.GspYypth130014> list) {
        this.list = list;
    }

    /**
     * Static nested, so it can be created without an outer instance. Every field is a String that
     * stays null until its setter is called.
     */
    public static class GspYypth130014 implements Serializable{

        private String regnCode;
        private String regnName;

        private String relRecId;
        private String userTag;
        private String handleWay;
        private String picUrl;
        private String bannerClient;

        private String bannerNum;
        private String id;
        private String code;
        private String title;
        private String propagandaType;
        private String propagandaUrl;

        private String bannerType;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Unlike the other getters, this one never returns null. TextUtils.isEmpty is true for
         * both null and "", so a null propagandaType comes back as "", while a value such as "1"
         * is returned unchanged.
         */
        public String getPropagandaType() {
            return TextUtils.isEmpty(propagandaType)?"":propagandaType;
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

        public String getBannerClient() {
            return bannerClient;
        }

        public void setBannerClient(String bannerClient) {
            this.bannerClient = bannerClient;
        }

        public String getBannerNum() {
            return bannerNum;
        }

        public void setBannerNum(String bannerNum) {
            this.bannerNum = bannerNum;
        }

        public String getUserTag() {
            return userTag;
        }

        public void setUserTag(String userTag) {
            this.userTag = userTag;
        }

        public String getHandleWay() {
            return handleWay;
        }

        public void setHandleWay(String handleWay) {
            this.handleWay = handleWay;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getBannerType() {
            return bannerType;
        }

        public void setBannerType(String bannerType) {
            this.bannerType = bannerType;
        }

        public String getRegnCode() {
            return regnCode;
        }

        public void setRegnCode(String regnCode) {
            this.regnCode = regnCode;
        }

        public String getRegnName() {
            return regnName;
        }

        public void setRegnName(String regnName) {
            this.regnName = regnName;
        }

        public String getRelRecId() {
            return relRecId;
        }

        public void setRelRecId(String relRecId) {
            this.relRecId = relRecId;
        }
    }

}
