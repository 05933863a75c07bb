package com.symetor.fintech.app.commons.ga.http.bean.response;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Reply body of its server interface (AccessoryRsp).
 */
public class AccessoryRsp implements Serializable {
    private List<AccessoryEntityModel> msgEntity;

    public List<AccessoryEntityModel> getMsgEntity() {
        return msgEntity;
    }

    public void setMsgEntity(List<AccessoryEntityModel> msgEntity) {
        this.msgEntity = msgEntity;
    }

}
