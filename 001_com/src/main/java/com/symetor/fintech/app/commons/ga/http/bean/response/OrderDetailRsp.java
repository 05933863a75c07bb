package com.symetor.fintech.app.commons.ga.http.bean.response;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Reply body of its server interface (OrderDetailRsp).
 */
public class OrderDetailRsp implements Serializable {
    private OrderDetailEntityModel msgEntity;

    public OrderDetailEntityModel getMsgEntity() {
        return msgEntity;
    }

    public void setMsgEntity(OrderDetailEntityModel msgEntity) {
        this.msgEntity = msgEntity;
    }

}
