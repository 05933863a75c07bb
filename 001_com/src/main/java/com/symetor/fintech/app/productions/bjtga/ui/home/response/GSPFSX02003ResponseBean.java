/*
 * Models a response whose list key holds one Item object rather than an array. Item maps MSGID,
 * MSG_TITLE, MSGCONTENT, TYPE, ADDTIME and READ_FLAG via @JSONField on its fields and accessors.
 * It also declares unannotated twins whose names differ only in letter case: msgid, msg_Title,
 * read_Flag and addtime. Those twins and memberid are filled only under their own default property
 * names or by callers. Readers must pick the accessor that matches where the value came from.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.response;

import com.alibaba.fastjson.annotation.JSONField;

public class GSPFSX02003ResponseBean {

    /**
     * Typed as a single Item, so the JSON value under this key has to be an object for it to map
     * here.
     */
    private Item list;

    public Item getList() {
        return list;
    }

    public void setList(Item list) {
        this.list = list;
    }

    public static class Item {

        /**
         * addTime takes the ADDTIME string. The addtime field below is a separate long with no
         * annotation, and nothing here derives one from the other.
         */
        @JSONField(name = "ADDTIME")
        private String addTime;
        private long addtime;
        @JSONField(name = "MSGID")
        private String msgId;
        @JSONField(name = "MSG_TITLE")
        private String msg_title;
        @JSONField(name = "MSGCONTENT")
        private String msgContent;
        @JSONField(name = "TYPE")
        private String type;
        @JSONField(name = "READ_FLAG")
        private String read_flag;
        private String msg_Title; //消息标题
        private String memberid; //用户ID
        private String msgid; //消息ID
        private String read_Flag; //是否阅读
        @JSONField(name = "MSG_TITLE")
        public String getMsg_title() {
            return msg_title;
        }
        @JSONField(name = "MSG_TITLE")
        public void setMsg_title(String msg_title) {
            this.msg_title = msg_title;
        }
        @JSONField(name = "MSGCONTENT")
        public String getMsgContent() {
            return msgContent;
        }
        @JSONField(name = "MSGCONTENT")
        public void setMsgContent(String msgContent) {
            this.msgContent = msgContent;
        }
        @JSONField(name = "TYPE")
        public String getType() {
            return type;
        }
        @JSONField(name = "TYPE")
        public void setType(String type) {
            this.type = type;
        }
        @JSONField(name = "MSGID")
        public String getMsgId() {
            return msgId;
        }
        @JSONField(name = "MSGID")
        public void setMsgId(String msgId) {
            this.msgId = msgId;
        }
        @JSONField(name = "ADDTIME")
        public String getAddTime() {
            return addTime;
        }
        @JSONField(name = "ADDTIME")
        public void setAddTime(String addTime) {
            this.addTime = addTime;
        }
        @JSONField(name = "READ_FLAG")
        public String getRead_flag() {
            return read_flag;
        }
        @JSONField(name = "READ_FLAG")
        public void setRead_flag(String read_flag) {
            this.read_flag = read_flag;
        }

        public String getMemberid() {
            return memberid;
        }

        public void setMemberid(String memberid) {
            this.memberid = memberid;
        }

        public String getRead_Flag() {
            return read_Flag;
        }

        public void setRead_Flag(String read_Flag) {
            this.read_Flag = read_Flag;
        }

        public long getAddtime() {
            return addtime;
        }

        public void setAddtime(long addtime) {
            this.addtime = addtime;
        }

        public String getMsgid() {
            return msgid;
        }

        public void setMsgid(String msgid) {
            this.msgid = msgid;
        }

        public String getMsg_Title() {
            return msg_Title;
        }

        public void setMsg_Title(String msg_Title) {
            this.msg_Title = msg_Title;
        }
    }
}
