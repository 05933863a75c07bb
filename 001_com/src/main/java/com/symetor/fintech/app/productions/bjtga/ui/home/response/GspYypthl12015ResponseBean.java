/*
 * Holds a three-level data structure: the outer bean carries a status code and message beside one
 * DateItem, and each DateItem carries one DateItemFileItem in fileList. The classes do nothing
 * beyond getters and setters that store and return the reference given, with no checks, so every
 * field stays null until something sets it. Both nested classes are static, so a DateItem or
 * DateItemFileItem can be built on its own with new and attached later through setDate or
 * setFileList. Every leaf value is a String, including ones whose names suggest numbers or flags,
 * so any conversion happens in the caller.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.response;

import java.io.Serializable;

/**
 * Response wrapper for one record: a payload in date plus rstCode and msg. The nested DateItem
 * types implement Serializable as well, so a filled instance can pass through Java
 * serialization.
 */
public class GspYypthl12015ResponseBean implements Serializable {

    /**
     * Payload of the response and the only link from this bean to DateItem data; it stays null
     * until setDate is called, so readers need a null check before calling DateItem getters.
     */
    private DateItem date;
    /**
     * Status code held as text; nothing in this class interprets it, so deciding what a given code
     * means is left to callers, together with msg.
     */
    private String rstCode;
    private String msg;

    public DateItem getDate() {
        return date;
    }

    /**
     * Stores the reference as given, null included, with no validation; passing null makes getDate
     * return null again, and later changes to the passed DateItem are visible through this bean.
     */
    public void setDate(DateItem date) {
        this.date = date;
    }

    public String getRstCode() {
        return rstCode;
    }

    public void setRstCode(String rstCode) {
        this.rstCode = rstCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Declared static, so an instance carries no hidden reference to a GspYypthl12015ResponseBean
     * and can be built on its own with new before being attached through setDate.
     */
    public static class DateItem implements Serializable {

        /**
         * None of these classes declares serialVersionUID, so Java serialization derives one from
         * the class shape; adding, removing or retyping a field changes it, and data serialized
         * before the change then fails to read back with InvalidClassException.
         */
        private String news_id;
        private String news_title;
        private String publish_user_id;
        private String publish_time;
        private String get_text;
        private String get_memo;
        /**
         * Held as a String even though it names a count; a caller that needs a number must parse
         * it, and Integer.parseInt throws NumberFormatException on null or on text that is not
         * digits.
         */
        private String view_num;
        private String sort_code;
        private String sum_mary;
        private String key_words;
        private String mod_code;
        private String mapping_type_id;
        private String info_source;
        private String imgurl;
        /**
         * is_audit, top_state and audit_state are kept as raw strings rather than booleans or
         * enums, so the set of accepted values is not checked anywhere in this class.
         */
        private String is_audit;
        private String top_state;
        private String audit_state;
        private String thumbnail_url;
        private String link_url;
        /**
         * Holds a single DateItemFileItem, not a collection, so at most one file record hangs off
         * each DateItem and setFileList replaces any earlier one.
         */
        private DateItemFileItem fileList;

        public String getNews_id() {
            return news_id;
        }

        public void setNews_id(String news_id) {
            this.news_id = news_id;
        }

        public String getNews_title() {
            return news_title;
        }

        public void setNews_title(String news_title) {
            this.news_title = news_title;
        }

        public String getPublish_user_id() {
            return publish_user_id;
        }

        public void setPublish_user_id(String publish_user_id) {
            this.publish_user_id = publish_user_id;
        }

        public String getPublish_time() {
            return publish_time;
        }

        public void setPublish_time(String publish_time) {
            this.publish_time = publish_time;
        }

        public String getGet_text() {
            return get_text;
        }

        public void setGet_text(String get_text) {
            this.get_text = get_text;
        }

        public String getGet_memo() {
            return get_memo;
        }

        public void setGet_memo(String get_memo) {
            this.get_memo = get_memo;
        }

        public String getView_num() {
            return view_num;
        }

        public void setView_num(String view_num) {
            this.view_num = view_num;
        }

        public String getSort_code() {
            return sort_code;
        }

        public void setSort_code(String sort_code) {
            this.sort_code = sort_code;
        }

        public String getSum_mary() {
            return sum_mary;
        }

        public void setSum_mary(String sum_mary) {
            this.sum_mary = sum_mary;
        }

        public String getKey_words() {
            return key_words;
        }

        public void setKey_words(String key_words) {
            this.key_words = key_words;
        }

        public String getMod_code() {
            return mod_code;
        }

        public void setMod_code(String mod_code) {
            this.mod_code = mod_code;
        }

        public String getMapping_type_id() {
            return mapping_type_id;
        }

        public void setMapping_type_id(String mapping_type_id) {
            this.mapping_type_id = mapping_type_id;
        }

        public String getInfo_source() {
            return info_source;
        }

        public void setInfo_source(String info_source) {
            this.info_source = info_source;
        }

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public String getIs_audit() {
            return is_audit;
        }

        public void setIs_audit(String is_audit) {
            this.is_audit = is_audit;
        }

        public String getTop_state() {
            return top_state;
        }

        public void setTop_state(String top_state) {
            this.top_state = top_state;
        }

        public String getAudit_state() {
            return audit_state;
        }

        public void setAudit_state(String audit_state) {
            this.audit_state = audit_state;
        }

        public String getThumbnail_url() {
            return thumbnail_url;
        }

        public void setThumbnail_url(String thumbnail_url) {
            this.thumbnail_url = thumbnail_url;
        }

        public String getLink_url() {
            return link_url;
        }

        public void setLink_url(String link_url) {
            this.link_url = link_url;
        }

        /**
         * Returns the stored object itself, so edits made through its setters change what every
         * holder of this DateItem sees.
         */
        public DateItemFileItem getFileList() {
            return fileList;
        }

        public void setFileList(DateItemFileItem fileList) {
            this.fileList = fileList;
        }

        /**
         * Static like DateItem; implementing Serializable matters because serializing a DateItem
         * whose fileList is non-null writes this object too, and would throw
         * NotSerializableException otherwise.
         */
        public static class DateItemFileItem implements Serializable {
            private String fileId;
            private String userid;
            private String srcid;
            private String sessionid;
            /**
             * picwidth and picheight are strings with no unit or range enforced; sizing code has
             * to parse them and handle null when they were never set.
             */
            private String picwidth;
            private String picheight;
            private String memberid;
            private String isTop;
            private String isSamll;
            private String filetype;
            /**
             * filesize is also text, so comparing two sizes as strings orders them by characters,
             * e.g. "900" sorts after "1000"; parse before comparing.
             */
            private String filesize;
            private String filepath;
            private String filename;
            private String filemode;
            /**
             * addtime and the cdTime field below are strings, so no date format is parsed or
             * checked here.
             */
            private String addtime;
            private String cdOperation;
            private String cdTime;
            private String cdBatch;
            private String datasource;
            /**
             * A String here, while the GspYypthl20001ResponseBean classes in this package hold
             * sortCode as an int; code moving values between them must convert.
             */
            private String sortCode;

            public String getFileId() {
                return fileId;
            }

            public void setFileId(String fileId) {
                this.fileId = fileId;
            }

            public String getUserid() {
                return userid;
            }

            public void setUserid(String userid) {
                this.userid = userid;
            }

            public String getSrcid() {
                return srcid;
            }

            public void setSrcid(String srcid) {
                this.srcid = srcid;
            }

            public String getSessionid() {
                return sessionid;
            }

            public void setSessionid(String sessionid) {
                this.sessionid = sessionid;
            }

            public String getPicwidth() {
                return picwidth;
            }

            public void setPicwidth(String picwidth) {
                this.picwidth = picwidth;
            }

            public String getPicheight() {
                return picheight;
            }

            public void setPicheight(String picheight) {
                this.picheight = picheight;
            }

            public String getMemberid() {
                return memberid;
            }

            public void setMemberid(String memberid) {
                this.memberid = memberid;
            }

            public String getIsTop() {
                return isTop;
            }

            public void setIsTop(String isTop) {
                this.isTop = isTop;
            }

            public String getIsSamll() {
                return isSamll;
            }

            public void setIsSamll(String isSamll) {
                this.isSamll = isSamll;
            }

            public String getFiletype() {
                return filetype;
            }

            public void setFiletype(String filetype) {
                this.filetype = filetype;
            }

            public String getFilesize() {
                return filesize;
            }

            public void setFilesize(String filesize) {
                this.filesize = filesize;
            }

            public String getFilepath() {
                return filepath;
            }

            public void setFilepath(String filepath) {
                this.filepath = filepath;
            }

            public String getFilename() {
                return filename;
            }

            public void setFilename(String filename) {
                this.filename = filename;
            }

            public String getFilemode() {
                return filemode;
            }

            public void setFilemode(String filemode) {
                this.filemode = filemode;
            }

            public String getAddtime() {
                return addtime;
            }

            public void setAddtime(String addtime) {
                this.addtime = addtime;
            }

            public String getCdOperation() {
                return cdOperation;
            }

            public void setCdOperation(String cdOperation) {
                this.cdOperation = cdOperation;
            }

            public String getCdTime() {
                return cdTime;
            }

            public void setCdTime(String cdTime) {
                this.cdTime = cdTime;
            }

            public String getCdBatch() {
                return cdBatch;
            }

            public void setCdBatch(String cdBatch) {
                this.cdBatch = cdBatch;
            }

            public String getDatasource() {
                return datasource;
            }

            public void setDatasource(String datasource) {
                this.datasource = datasource;
            }

            public String getSortCode() {
                return sortCode;
            }

            public void setSortCode(String sortCode) {
                this.sortCode = sortCode;
            }
        }
    }




}
