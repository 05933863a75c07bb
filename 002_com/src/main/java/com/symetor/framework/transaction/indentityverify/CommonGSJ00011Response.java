/*
 * Holds the reply to the GSJ00011 transaction: three public status strings, a nested SubBean of
 * reply fields, and a class-wide copy of the last raw reply text. parseResult stores and logs that
 * text, then hands parsing to the parent.
 */
package com.symetor.framework.transaction.indentityverify;

import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.transaction.TransactionException;
import com.symetor.framework.transaction.commonrequest.CoommonResponse;

public class CommonGSJ00011Response extends CoommonResponse {

    public String C_Response_Body = "";
    public String C_Response_Desc = "";
    public String C_API_Status = "";
    /**
     * Static, so all instances share one value, and each parseResult call overwrites it with the
     * newest raw reply.
     */
    public static String json = "";
    @Override
    public String toString() {
        return "CommonGSJ00011Response{}" + getSubJsonBean();
    }

    @Override
    public BaseEnCodeJsonBean getSubJsonBean() {
        BaseEnCodeJsonBean subJsonBean = super.getSubJsonBean();
        // When the parent holds no bean, a new empty SubBean is returned but not stored, so each
        // such call builds another one.
        if (subJsonBean == null) {
            subJsonBean = new SubBean();
        }
        return subJsonBean;
    }
    @Override
    public <T> T parseResult(String value) throws TransactionException {
        json = value;
        MbsLogManager.logD("=========CommonGSJ00011Response=======\n" + json);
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
