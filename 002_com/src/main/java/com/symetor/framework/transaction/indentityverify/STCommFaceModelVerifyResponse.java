/*
 * Holds the reply to the ST face-model verification routed through the security server. The
 * constructor registers a nested SubBean with two string fields. getSubJsonBean returns the
 * parent's bean, or a new empty SubBean when the parent has none, and toString appends that bean
 * to the class name.
 */
package com.symetor.framework.transaction.indentityverify;

import com.symetor.framework.transaction.securityserver.SecurityServerTxRouteResponse;

public class STCommFaceModelVerifyResponse extends SecurityServerTxRouteResponse {

    private static final String TAG = STCommFaceModelVerifyResponse.class.getSimpleName();

    public STCommFaceModelVerifyResponse() {
        super();
        setSubJsonBeanClass(SubBean.class);
    }

    @Override
    public String toString() {
        return "STCommFaceModelVerifyResponse{}" + getSubJsonBean();
    }

    @Override
    public BaseEnCodeJsonBean getSubJsonBean() {
        BaseEnCodeJsonBean subJsonBean = super.getSubJsonBean();
        // This fallback is not stored, so toString and other callers never receive null, even
        // before any reply has been parsed.
        if (subJsonBean == null) {
            subJsonBean = new SubBean();
        }
        return subJsonBean;
    }

    public static class SubBean extends BaseEnCodeJsonBean {

        public String Comm_Auth_Fields = "";
        public String SYS_EVT_TRACE_ID = "";

        @Override
        public String toString() {
            return "SubBean{" +
                    "Comm_Auth_Fields='" + Comm_Auth_Fields + '\'' +
                    "SYS_EVT_TRACE_ID='" + SYS_EVT_TRACE_ID + '\'' +
                    '}';
        }
    }
}
