package com.symetor.framework.transaction.commonrequest;

import com.symetor.framework.transaction.securityserver.SecurityServerTxRouteResponse;

/**
 * 通用交易返回（工商信息查询等）.
 */
public class CoommonResponse extends SecurityServerTxRouteResponse {
}
