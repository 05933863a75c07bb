package com.symetor.fintech.app.commons.ga.http.bean.response;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Reply body of its server interface (KnowledgeSearchRsp).
 */
public class KnowledgeSearchRsp implements Serializable {
    private KnowledgeEntityModel msgEntity;

    public KnowledgeEntityModel getMsgEntity() {
        return msgEntity;
    }

    public void setMsgEntity(KnowledgeEntityModel msgEntity) {
        this.msgEntity = msgEntity;
    }

}
