package com.symetor.framework.transaction.signContract;

import com.symetor.framework.transaction.TransactionRequest;
import com.symetor.framework.transaction.securityserver.SecurityServerTxRouteRequest;

/**
 * 在线签约人脸比对：第一次上送身份证头像，之后上送活体照片.
 */
public class ZXQYFaceModelVerifyRequest extends SecurityServerTxRouteRequest<ZXQYFaceModelVerifyResponse> {
    @TransactionRequest.Parameter
    public String txCode = "ZXQYFaceModelVerify";
    @TransactionRequest.Parameter
    public String SYSTEM_TIME = "";
    @TransactionRequest.Parameter
    public String Cst_Nm = "";
    @TransactionRequest.Parameter
    public String Crdt_TpCd = "";
    @TransactionRequest.Parameter
    public String Crdt_No = "";
    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String Cst_ID = "";
    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String CHNL_CUST_NO = "";
    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String StrUsInd_2 = "";
    @TransactionRequest.Parameter
    public String PLAT_FLOW_NO = "";
    @TransactionRequest.Parameter
    public String base64_Ecrp_Txn_Inf = "";

    public ZXQYFaceModelVerifyRequest() {
        super(ZXQYFaceModelVerifyResponse.class);
    }
}
