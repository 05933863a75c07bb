/*
 * Carries one id for a service-submission tracking request; the field is package-private.
 */
package com.symetor.fintech.app.commons.ga.http.bean.request;

/**
 * 类注释：提交服务埋点请求数据实体
 */

public class GspYypthl30010RequestBean {
    String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
