/*
 * Holds the verification reply: it registers a nested SubBean of transaction, response code, user
 * id and remark fields. Each raw reply is kept in a static field before the parent parses it.
 * getSubJsonBean never returns null.
 */
package com.symetor.framework.transaction.indentityverify;

import com.symetor.framework.transaction.TransactionException;
import com.symetor.framework.transaction.securityserver.SecurityServerTxRouteResponse;

/**
 *  认证返回
 */
public class YNZWElecBnkVerifyResponse extends SecurityServerTxRouteResponse {

    private static final String TAG = YNZWElecBnkVerifyResponse.class.getSimpleName();

    /**
     * Static, so it is shared by every instance, and the latest parseResult call on any instance
     * overwrites it.
     */
    public static String json = "";

    public YNZWElecBnkVerifyResponse() {
        super();
        setSubJsonBeanClass(YNZWElecBnkVerifyResponse.SubBean.class);
    }

    @Override
    public String toString() {
        return "YNZWElecBnkVerifyResponse{}" + getSubJsonBean();
    }

    @Override
    public YNZWElecBnkVerifyResponse.BaseEnCodeJsonBean getSubJsonBean() {
        YNZWElecBnkVerifyResponse.BaseEnCodeJsonBean subJsonBean = super.getSubJsonBean();
        if (subJsonBean == null) {
            // A new empty SubBean is returned but not kept, so each call made before parsing gives
            // a separate object.
            subJsonBean = new YNZWElecBnkVerifyResponse.SubBean();
        }
        return subJsonBean;
    }

    @Override
    public <T> T parseResult(String value) throws TransactionException {
        json = value;
        return super.parseResult(value);
    }

    public static class SubBean extends BaseEnCodeJsonBean {

        public String AU_TXN_SN = "";
        public String RSP_CODE = "";
        public String RSP_DSC = "";
        public String USER_ID = "";
        public String Rmrk_1_Rsp_Cntnt = "";
        public String Rmrk_2_Rsp_Cntnt = "";
        public String Rmrk_3_Rsp_Cntnt = "";

    }
}
