package com.symetor.fintech.app.commons.ga.http.bean.response;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Reply body of its server interface (KnowledgeDetailRsp).
 */
public class KnowledgeDetailRsp implements Serializable {
    private KnowledgeDetailEntityModel msgEntity;

    public KnowledgeDetailEntityModel getMsgEntity() {
        return msgEntity;
    }

    public void setMsgEntity(KnowledgeDetailEntityModel msgEntity) {
        this.msgEntity = msgEntity;
    }

}
