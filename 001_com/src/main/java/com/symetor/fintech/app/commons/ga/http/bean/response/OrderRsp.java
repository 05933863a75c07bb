package com.symetor.fintech.app.commons.ga.http.bean.response;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Reply body of its server interface (OrderRsp).
 */
public class OrderRsp implements Serializable {
    private List<OrderEntityModel> msgEntity;

    public List<OrderEntityModel> getMsgEntity() {
        return msgEntity;
    }

    public void setMsgEntity(List<OrderEntityModel> msgEntity) {
        this.msgEntity = msgEntity;
    }

}
