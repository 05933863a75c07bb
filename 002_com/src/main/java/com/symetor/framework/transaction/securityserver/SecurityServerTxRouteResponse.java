package com.symetor.framework.transaction.securityserver;

import com.symetor.framework.transaction.CcbBaseTransactionResponse;

/**
 * 安全代理（交易路由）交易返回.
 */
public class SecurityServerTxRouteResponse extends CcbBaseTransactionResponse {
}
