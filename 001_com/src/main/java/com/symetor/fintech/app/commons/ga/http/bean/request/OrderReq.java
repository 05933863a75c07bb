package com.symetor.fintech.app.commons.ga.http.bean.request;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Request body of its server interface (OrderReq).
 */
public class OrderReq implements Serializable {
    private String loginNo;
    private String userType;
    private String chnlId;
    private Data data;
    private String businessId;

    public OrderReq() {
    }

    public OrderReq(String chnlId, String userType, String loginNo) {
        this.chnlId = chnlId;
        this.userType = userType;
        this.loginNo = loginNo;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getChnlId() {
        return chnlId;
    }

    public void setChnlId(String chnlId) {
        this.chnlId = chnlId;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getLoginNo() {
        return loginNo;
    }

    public void setLoginNo(String loginNo) {
        this.loginNo = loginNo;
    }

    public static class Data implements Serializable {
        public String typeCode;
        public String taskStatusCode;
    }

}
