package com.symetor.fintech.app.commons.ga.http.bean.response;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Reply body of its server interface (GspGld13001ResponseBean2).
 */
public class GspGld13001ResponseBean2 implements Serializable {
    private String msgHead;
    private List<OrderEntityModel> msgEntity;

    public String getMsgHead() {
        return msgHead;
    }

    public List<OrderEntityModel> getMsgEntity() {
        return msgEntity;
    }

}
