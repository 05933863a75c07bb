/*
 * Holds two String values, msg_id and msgway, with plain accessors; both start null because no
 * constructor sets them.
 */
package com.symetor.fintech.app.commons.ga.http.bean.request;

public class GspFsx02003RequestBean {

    private String msg_id;
    private String msgway;

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getMsgway() {
        return msgway;
    }

    public void setMsgway(String msgway) {
        this.msgway = msgway;
    }
}
