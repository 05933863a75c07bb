package com.symetor.framework.transaction.securityserver;

import com.symetor.framework.transaction.CcbBaseTransactionResponse;

/**
 * 发往安全代理交易路由地址的请求.
 */
public class SecurityServerTxRouteRequest<T extends CcbBaseTransactionResponse> extends SecurityServerRequest<T> {

    public SecurityServerTxRouteRequest(Class<T> responseClass) {
        super(responseClass);
        setUrl(getCCBCommonTXRouteUrl());
    }
}
