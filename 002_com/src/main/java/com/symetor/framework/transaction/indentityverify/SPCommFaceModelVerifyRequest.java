package com.symetor.framework.transaction.indentityverify;

import com.symetor.framework.transaction.TransactionRequest;
import com.symetor.framework.transaction.securityserver.SecurityServerTxRouteRequest;

/**
 * 人脸模型比对（SP 渠道）：上送人脸照片 Base64 与认证要素.
 */
public class SPCommFaceModelVerifyRequest extends SecurityServerTxRouteRequest<SPCommFaceModelVerifyResponse> {
    @TransactionRequest.Parameter
    public String txCode = "SPCommFaceModelVerify";
    @TransactionRequest.Parameter
    public String SYSTEM_TIME = "";
    @TransactionRequest.Parameter
    public String Comm_Auth_Fields = "";
    @TransactionRequest.Parameter
    public String Hmac_Val = "";
    @TransactionRequest.Parameter
    public String Stm_Chnl_ID = "";
    @TransactionRequest.Parameter
    public String Stm_Chnl_Txn_CD = "";
    @TransactionRequest.Parameter
    public String Cst_Nm = "";
    @TransactionRequest.Parameter
    public String CrdTp_Cd = "";
    @TransactionRequest.Parameter
    public String Crdt_No = "";
    @TransactionRequest.Parameter
    public String Br_ID = "";
    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String Rmrk_1_Rcrd_Cntnt = "";
    @TransactionRequest.Parameter
    public String base64_Ecrp_Txn_Inf = "";

    public SPCommFaceModelVerifyRequest() {
        super(SPCommFaceModelVerifyResponse.class);
    }
}
