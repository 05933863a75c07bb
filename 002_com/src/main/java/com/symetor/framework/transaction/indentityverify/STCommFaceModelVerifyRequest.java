package com.symetor.framework.transaction.indentityverify;

import com.symetor.framework.transaction.TransactionRequest;
import com.symetor.framework.transaction.securityserver.SecurityServerTxRouteRequest;

/**
 * 人脸模型比对（ST 渠道）：上送人脸照片 Base64、认证要素及可选的 SM2 签名.
 */
public class STCommFaceModelVerifyRequest extends SecurityServerTxRouteRequest<STCommFaceModelVerifyResponse> {
    @TransactionRequest.Parameter
    public String txCode = "STCommFaceModelVerify";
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
    @TransactionRequest.ParameterChecker(notNull = false)
    public String Cst_ID = "";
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
    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String Rsrv_5_Inf_Dsc = "";

    public STCommFaceModelVerifyRequest() {
        super(STCommFaceModelVerifyResponse.class);
    }
}
