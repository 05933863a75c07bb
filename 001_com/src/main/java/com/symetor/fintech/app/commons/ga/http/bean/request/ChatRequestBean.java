package com.symetor.fintech.app.commons.ga.http.bean.request;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Request body of its server interface (ChatRequestBean).
 */
public class ChatRequestBean implements Serializable {
    private String requestMsgPaginBean;
    private RequestCommonBean requestCommonBean;
    private RequestMsgEntityBean requestMsgEntityBean;
    private RequestMsgHeadBean requestMsgHeadBean;

    public String getRequestMsgPaginBean() {
        return requestMsgPaginBean;
    }

    public void setRequestMsgPaginBean(String requestMsgPaginBean) {
        this.requestMsgPaginBean = requestMsgPaginBean;
    }

    public RequestCommonBean getRequestCommonBean() {
        return requestCommonBean;
    }

    public void setRequestCommonBean(RequestCommonBean requestCommonBean) {
        this.requestCommonBean = requestCommonBean;
    }

    public RequestMsgEntityBean getRequestMsgEntityBean() {
        return requestMsgEntityBean;
    }

    public void setRequestMsgEntityBean(RequestMsgEntityBean requestMsgEntityBean) {
        this.requestMsgEntityBean = requestMsgEntityBean;
    }

    public RequestMsgHeadBean getRequestMsgHeadBean() {
        return requestMsgHeadBean;
    }

    public void setRequestMsgHeadBean(RequestMsgHeadBean requestMsgHeadBean) {
        this.requestMsgHeadBean = requestMsgHeadBean;
    }

    public static class RequestCommonBean implements Serializable {
    }

    public static class RequestMsgPaginBean implements Serializable {
    }

    public static class RequestMsgEntityBean implements Serializable {
    }

    public static class RequestMsgHeadBean implements Serializable {
    }

}
