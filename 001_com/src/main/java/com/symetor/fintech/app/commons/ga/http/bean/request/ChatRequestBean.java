package com.symetor.fintech.app.commons.ga.http.bean.request;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Request body of its server interface (ChatRequestBean).
 */
public class ChatRequestBean implements Serializable {
    private RequestMsgPaginBean requestMsgPaginBean;
    private RequestCommonBean requestCommonBean;
    private RequestMsgEntityBean requestMsgEntityBean;
    private RequestMsgHeadBean requestMsgHeadBean;

    public RequestMsgPaginBean getRequestMsgPaginBean() {
        return requestMsgPaginBean;
    }

    public void setRequestMsgPaginBean(RequestMsgPaginBean requestMsgPaginBean) {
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
        private String reload_type;
        private String user;

        public String getReload_type() {
            return reload_type;
        }

        public void setReload_type(String reload_type) {
            this.reload_type = reload_type;
        }

        public String getUser() {
            return user;
        }

        public void setUser(String user) {
            this.user = user;
        }

    }

    public static class RequestMsgPaginBean implements Serializable {
        public String REC_IN_PAGE;
        public String PAGE_JUMP;
    }

    public static class RequestMsgEntityBean implements Serializable {
    }

    public static class RequestMsgHeadBean implements Serializable {
    }

}
