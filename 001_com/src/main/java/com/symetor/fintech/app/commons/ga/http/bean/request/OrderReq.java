package com.symetor.fintech.app.commons.ga.http.bean.request;

import java.io.Serializable;
import java.util.*;
import java.io.File;
import com.symetor.fintech.app.commons.ga.http.bean.response.KnowledgeModel;

/**
 * Request body of its server interface (OrderReq).
 */
public class OrderReq implements Serializable {
    private String param2;
    private String param1;
    private String param0;
    private List<KnowledgeModel> data;
    private String businessId;

    public OrderReq() {
    }

    public OrderReq(String param0, String param1, String param2) {
        this.param0 = param0;
        this.param1 = param1;
        this.param2 = param2;
    }

    public List<KnowledgeModel> getData() {
        return data;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

}
