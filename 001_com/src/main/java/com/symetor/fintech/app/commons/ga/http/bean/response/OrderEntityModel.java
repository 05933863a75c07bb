package com.symetor.fintech.app.commons.ga.http.bean.response;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Reply body of its server interface (OrderEntityModel).
 */
public class OrderEntityModel implements Serializable {
    private String custName;
    private String typeName;
    private String id;
    private String taskId;

    public String getCustName() {
        return custName;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getId() {
        return id;
    }

    public String getTaskId() {
        return taskId;
    }

}
