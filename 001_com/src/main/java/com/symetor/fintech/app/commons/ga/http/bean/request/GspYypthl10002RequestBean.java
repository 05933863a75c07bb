/*
 * Holds the lookup keys of a request for the details of a declared matter, with the region code
 * filled in when the object is built.
 */
package com.symetor.fintech.app.commons.ga.http.bean.request;

import com.symetor.fintech.app.commons.ga.http.utils.StringUtil;
import com.symetor.fintech.app.commons.router.core.CCBRouter;

/**
 * 类注释：申报事项详情请求数据实体
 */

public class GspYypthl10002RequestBean {
    private String relRecId;//业务内码
    private String regnCode;//区域代码
    private String basicCode;//基本码
    private String handleWay;//办理形式
    public GspYypthl10002RequestBean() {
        // The region code is fetched through the router when the object is built, so it reflects
        // the value at that moment. A value that is not a String would throw ClassCastException
        // here. If StringUtil reports it empty, the fixed fallback code is used instead, and a
        // later setRegnCode overrides either.
        String regionCode = (String) CCBRouter.getInstance().build("/GASPD/getRegionCode").value();
        regnCode = StringUtil.isEmpty(regionCode,true)? "130000000000":regionCode;
    }

    public String getRegnCode() {
        return regnCode;
    }

    public void setRegnCode(String regnCode) {
        this.regnCode = regnCode;
    }

    public String getRelRecId() {
        return relRecId;
    }

    public void setRelRecId(String relRecId) {
        this.relRecId = relRecId;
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
