package com.symetor.fintech.app.commons.ga.http.bean.response;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Reply body of its server interface (GspGld13001ResponseBean2).
 */
public class GspGld13001ResponseBean2 implements Serializable {
    private MsgHead msgHead;
    private MsgEntity msgEntity;

    public MsgHead getMsgHead() {
        return msgHead;
    }

    public void setMsgHead(MsgHead msgHead) {
        this.msgHead = msgHead;
    }

    public MsgEntity getMsgEntity() {
        return msgEntity;
    }

    public void setMsgEntity(MsgEntity msgEntity) {
        this.msgEntity = msgEntity;
    }

    public static class MsgHead implements Serializable {
        private String sys_tx_status;

        public String getSys_tx_status() {
            return sys_tx_status;
        }

        public void setSys_tx_status(String sys_tx_status) {
            this.sys_tx_status = sys_tx_status;
        }

    }

    public static class MsgEntity implements Serializable {
        private String noStr;

        public String getNoStr() {
            return noStr;
        }

        public void setNoStr(String noStr) {
            this.noStr = noStr;
        }

    }

}
