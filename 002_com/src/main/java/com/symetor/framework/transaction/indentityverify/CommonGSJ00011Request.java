package com.symetor.framework.transaction.indentityverify;

import com.symetor.framework.transaction.TransactionRequest;
import com.symetor.framework.transaction.securityserver.SecurityServerTxRouteRequest;

/**
 * 工商信息查询（按企业名称 Q 分页查询）.
 */
public class CommonGSJ00011Request extends SecurityServerTxRouteRequest<CommonGSJ00011Response> {
    @TransactionRequest.Parameter
    public String txCode = "GSJ00011";
    @TransactionRequest.Parameter
    public String tPageJump = "";
    @TransactionRequest.Parameter
    public String tRecInPage = "";
    @TransactionRequest.Parameter
    public String Q = "";

    public CommonGSJ00011Request() {
        super(CommonGSJ00011Response.class);
    }
}
