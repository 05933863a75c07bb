/*
 * Models a nested, Serializable response. An outer list holds Lists groups, and each group has a
 * type, a total_counts int and an info_list of Info_list entries. Info_list extends
 * ServiceInfoResponseNewBean, overrides its jumpType accessors and adds its own fields, some of
 * them near-duplicates such as infoId and info_id. setInfo_url is the only accessor with a side
 * effect: it also passes the value to the inherited setUrl, so that value moves in step with
 * info_url whenever this setter is used.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.response;

import com.symetor.fintech.app.commons.ga.http.bean.response.ServiceInfoResponseNewBean;

import java.io.Serializable;
import java.util.List;

public class GspYypthl10007ResponseBean implements Serializable {
    private List<Lists> list;

    public void setList(List<Lists> list) {
        this.list = list;
    }

    public List<Lists> getList() {
        return list;
    }

    public static class Lists implements Serializable {

        /**
         * total_counts is kept apart from info_list's size, and nothing here checks that they
         * agree. If the value is absent it stays 0, because the field is an int.
         */
        private int total_counts;
        private String type;
        private List<Info_list> info_list;

        public void setTotal_counts(int total_counts) {
            this.total_counts = total_counts;
        }

        public int getTotal_counts() {
            return total_counts;
        }

        public void setInfo_list(List<Info_list> info_list) {
            this.info_list = info_list;
        }

        public List<Info_list> getInfo_list() {
            return info_list;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        /**
         * A subclass of ServiceInfoResponseNewBean, so each entry can be handed to code that takes
         * the parent type. Its own fields sit beside whatever the parent declares.
         */
        public static class Info_list extends ServiceInfoResponseNewBean {

            private String isUrl;
            private String infoId;
            private String jumpType;
            private String info_icon;
            private String info_id;
            private String info_name;
            private String title;
            private String info_url;
            private String pc_info_url;
            /**
             * confirmTime and addtime are longs, so a missing value reads as 0 rather than null.
             */
            private long confirmTime;
            private long addtime;
            private String outserType;

            private String getmomo;

            /**
             * infoId and info_id are independent fields. Setting one leaves the other unchanged,
             * so a reader must know which key filled the entry.
             */
            public String getInfoId() {
                return infoId;
            }

            public void setInfoId(String infoId) {
                this.infoId = infoId;
            }

            public String getIsUrl() {
                return isUrl;
            }

            public void setIsUrl(String isUrl) {
                this.isUrl = isUrl;
            }

            /**
             * Overrides the parent's jumpType accessors to read and write this class's own
             * jumpType field, bypassing the parent's versions.
             */
            @Override
            public String getJumpType() {
                return jumpType;
            }

            @Override
            public void setJumpType(String jumpType) {
                this.jumpType = jumpType;
            }

            public long getConfirmTime() {
                return confirmTime;
            }

            public void setConfirmTime(long confirmTime) {
                this.confirmTime = confirmTime;
            }

            public long getAddtime() {
                return addtime;
            }

            public void setAddtime(long addtime) {
                this.addtime = addtime;
            }

            public String getOutserType() {
                return outserType;
            }

            public void setOutserType(String outserType) {
                this.outserType = outserType;
            }

            /**
             * The field itself starts with "get", so its accessors come out as getGetmomo and
             * setGetmomo.
             */
            public String getGetmomo() {
                return getmomo;
            }

            public void setGetmomo(String getmomo) {
                this.getmomo = getmomo;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getInfo_icon() {
                return info_icon;
            }

            public void setInfo_icon(String info_icon) {
                this.info_icon = info_icon;
            }

            public String getInfo_id() {
                return info_id;
            }

            public void setInfo_id(String info_id) {
                this.info_id = info_id;
            }

            public String getInfo_name() {
                return info_name;
            }

            public void setInfo_name(String info_name) {
                this.info_name = info_name;
            }

            public String getInfo_url() {
                return info_url;
            }

            /**
             * Calls the inherited setUrl first, then stores the value locally. For example,
             * setInfo_url with a link makes getInfo_url() return it and also passes the same
             * string to setUrl. setPc_info_url changes only pc_info_url.
             */
            public void setInfo_url(String info_url) {
                setUrl(info_url);
                this.info_url = info_url;
            }

            public String getPc_info_url() {
                return pc_info_url;
            }

            public void setPc_info_url(String pc_info_url) {
                this.pc_info_url = pc_info_url;
            }
        }
    }
}
