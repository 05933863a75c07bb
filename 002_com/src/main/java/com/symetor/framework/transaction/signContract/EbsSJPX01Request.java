package com.symetor.framework.transaction.signContract;

import com.symetor.framework.transaction.TransactionRequest;
import com.symetor.framework.transaction.securityserver.SecurityServerRequest;

/**
 * 在线签约 SJPX01：上送身份证识别信息，返回平台流水号.
 */
public class EbsSJPX01Request extends SecurityServerRequest<EbsSJPX01Response> {
    @TransactionRequest.Parameter
    public String TXCODE = "SJPX01";
    @TransactionRequest.Parameter
    public String Cst_Nm = "";
    @TransactionRequest.Parameter
    public String Crdt_No = "";
    @TransactionRequest.Parameter
    public String Crdt_TpCd = "";
    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String StrUsInd_2 = "";
    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String Gnd_Cd = "";
    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String Ethnct_Cd = "";
    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String Brth_Dt = "";
    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String AvlDt_Dt = "";
    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String AvlDt_EdDt = "";
    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String Inst_Chn_FullNm = "";
    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String Dtl_Adr = "";
    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String Cst_ID = "";
    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String CHNL_CUST_NO = "";
    @TransactionRequest.Parameter
    public String File_Nm = "";
    @TransactionRequest.Parameter
    public String Upload_FlNm = "";
    @TransactionRequest.Parameter
    public String BRANCHID = "";
    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String USERID = "";

    public EbsSJPX01Request() {
        super(EbsSJPX01Response.class);
    }
}
