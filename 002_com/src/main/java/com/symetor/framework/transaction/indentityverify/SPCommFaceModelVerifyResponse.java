/*
 * Holds the reply to the SP face-model verification routed through the security server. The
 * constructor registers the nested SubBean class with the parent, and getSubJsonBean returns the
 * parent's bean or a fresh empty SubBean. toString prints the class name followed by the
 * sub-bean's five string fields.
 */
package com.symetor.framework.transaction.indentityverify;

import com.symetor.framework.transaction.securityserver.SecurityServerTxRouteResponse;

public class SPCommFaceModelVerifyResponse extends SecurityServerTxRouteResponse {

    private static final String TAG = SPCommFaceModelVerifyResponse.class.getSimpleName();

    public SPCommFaceModelVerifyResponse() {
        super();
        // SubBean is registered before any parsing can run on this instance.
        setSubJsonBeanClass(SubBean.class);
    }

    @Override
    public String toString() {
        return "SPCommFaceModelVerifyResponse{}" + getSubJsonBean();
    }

    @Override
    public BaseEnCodeJsonBean getSubJsonBean() {
        BaseEnCodeJsonBean subJsonBean = super.getSubJsonBean();
        // The empty SubBean is not stored, so repeated calls with no parent bean each return a new
        // object whose fields are all empty strings.
        if (subJsonBean == null) {
            subJsonBean = new SubBean();
        }
        return subJsonBean;
    }

    public static class SubBean extends BaseEnCodeJsonBean {

        public String Comm_Auth_Fields = "";
        public String SYS_EVT_TRACE_ID = "";
        public String Cmp_Rslt_Ind = "";
        public String Smlr_Dgr_Cmnt = "";
        public String Enc_Rslt_Info = "";

        @Override
        public String toString() {
            return "SubBean{" +
                    "Comm_Auth_Fields='" + Comm_Auth_Fields + '\'' +
                    "SYS_EVT_TRACE_ID='" + SYS_EVT_TRACE_ID + '\'' +
                    "Cmp_Rslt_Ind='" + Cmp_Rslt_Ind + '\'' +
                    ", Smlr_Dgr_Cmnt='" + Smlr_Dgr_Cmnt + '\'' +
                    ", Enc_Rslt_Info='" + Enc_Rslt_Info + '\'' +
                    '}';
        }
    }
}
