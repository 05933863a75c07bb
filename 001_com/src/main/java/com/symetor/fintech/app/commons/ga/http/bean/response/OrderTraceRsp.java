package com.symetor.fintech.app.commons.ga.http.bean.response;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Reply body of its server interface (OrderTraceRsp).
 */
public class OrderTraceRsp implements Serializable {
    private List<OrderHandleTraceModel> msgEntity;

    public List<OrderHandleTraceModel> getMsgEntity() {
        return msgEntity;
    }

    public void setMsgEntity(List<OrderHandleTraceModel> msgEntity) {
        this.msgEntity = msgEntity;
    }

}
