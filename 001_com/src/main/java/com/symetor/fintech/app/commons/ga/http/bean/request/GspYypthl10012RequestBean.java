/*
 * Holds the keys of a service request, with the region code filled in when the object is built.
 */
package com.symetor.fintech.app.commons.ga.http.bean.request;

import com.symetor.fintech.app.commons.ga.http.utils.StringUtil;
import com.symetor.fintech.app.commons.router.core.CCBRouter;

/**
 * 类注释：服务请求数据实体
 */

public class GspYypthl10012RequestBean {
    private String sematterId;
    private String regnCode;//区域代码
    private String basicCode;//基本码
    private String handleWay;//办理形式

    public GspYypthl10012RequestBean() {
        // The region code is fetched through the router at construction, and a non-String value
        // would throw ClassCastException. When StringUtil reports it empty, this fallback code is
        // used; it differs from the one in the matter-detail request, so the two beans default to
        // different regions when the router returns nothing.
        String regionCode = (String) CCBRouter.getInstance().build("/GASPD/getRegionCode").value();
        regnCode = StringUtil.isEmpty(regionCode, true) ? "341000000000" : regionCode;
    }

    public String getRegnCode() {
        return regnCode;
    }

    public void setRegnCode(String regnCode) {
        this.regnCode = regnCode;
    }

    public String getSematterId() {
        return sematterId;
    }

    public void setSematterId(String sematterId) {
        this.sematterId = sematterId;
    }

    public String getBasicCode() {
        return basicCode;
    }

    public void setBasicCode(String basicCode) {
        this.basicCode = basicCode;
    }

    public String getHandleWay() {
        return handleWay;
    }

    public void setHandleWay(String handleWay) {
        this.handleWay = handleWay;
    }
}
