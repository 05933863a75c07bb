package com.symetor.framework.transaction.signContract;

import com.symetor.framework.transaction.securityserver.SecurityServerTxRouteResponse;

/**
 * SJPX01 返回：平台流水号 PLAT_FLOW_NO.
 */
public class EbsSJPX01Response extends SecurityServerTxRouteResponse {
    public String PLAT_FLOW_NO = "";
}
