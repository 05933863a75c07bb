/*
 * Models a response holding a list of Item entries. Each Item maps five upper-case JSON keys
 * through fastjson @JSONField: MSG_TITLE, TYPE, MSGID, ADDTIME and READ_FLAG. The annotation sits
 * on both the fields and the accessors, so the upper-case names are used as they stand instead of
 * default bean naming. All values, including ADDTIME, are Strings, so no parsing happens during
 * mapping.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.response;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class GSPFSX02001ResponseBean {

    private List<Item> list;

    public List<Item> getList() {
        return list;
    }

    public void setList(List<Item> list) {
        this.list = list;
    }

    public static class Item {

        @JSONField(name = "MSG_TITLE")
        private String MSG_TITLE;
        @JSONField(name = "TYPE")
        private String TYPE;
        @JSONField(name = "MSGID")
        private String MSGID;
        @JSONField(name = "ADDTIME")
        private String ADDTIME;
        @JSONField(name = "READ_FLAG")
        private String READ_FLAG;
        private String msgType;
        @JSONField(name = "MSG_TITLE")
        public String getMSG_TITLE() {
            return MSG_TITLE;
        }
        @JSONField(name = "MSG_TITLE")
        public void setMSG_TITLE(String MSG_TITLE) {
            this.MSG_TITLE = MSG_TITLE;
        }
        @JSONField(name = "TYPE")
        public String getTYPE() {
            return TYPE;
        }
        @JSONField(name = "TYPE")
        public void setTYPE(String TYPE) {
            this.TYPE = TYPE;
        }
        @JSONField(name = "MSGID")
        public String getMSGID() {
            return MSGID;
        }
        @JSONField(name = "MSGID")
        public void setMSGID(String MSGID) {
            this.MSGID = MSGID;
        }
        @JSONField(name = "ADDTIME")
        public String getADDTIME() {
            return ADDTIME;
        }
        @JSONField(name = "ADDTIME")
        public void setADDTIME(String ADDTIME) {
            this.ADDTIME = ADDTIME;
        }
        @JSONField(name = "READ_FLAG")
        public String getREAD_FLAG() {
            return READ_FLAG;
        }
        @JSONField(name = "READ_FLAG")
        public void setREAD_FLAG(String READ_FLAG) {
            this.READ_FLAG = READ_FLAG;
        }
        public String getMsgType() {
            return msgType;
        }

        public void setMsgType(String msgType) {
            this.msgType = msgType;
        }
    }
}
