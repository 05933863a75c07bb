package com.symetor.framework.transaction.signContract;

import com.symetor.framework.transaction.securityserver.SecurityServerTxRouteResponse;

/**
 * 在线签约人脸比对返回：StrUsInd_1 为 "0" 时比对通过.
 */
public class ZXQYFaceModelVerifyResponse extends SecurityServerTxRouteResponse {

    public ZXQYFaceModelVerifyResponse() {
        setSubJsonBeanClass(ZXQYFaceModelVerifyTextBean.class);
    }

    @Override
    public BaseEnCodeJsonBean getSubJsonBean() {
        BaseEnCodeJsonBean bean = super.getSubJsonBean();
        return bean == null ? new ZXQYFaceModelVerifyTextBean() : bean;
    }

    public static class ZXQYFaceModelVerifyTextBean extends BaseEnCodeJsonBean {
        public String StrUsInd_1 = "";
        public String PLAT_FLOW_NO = "";
    }
}
