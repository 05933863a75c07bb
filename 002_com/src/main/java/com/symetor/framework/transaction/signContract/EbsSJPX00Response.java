package com.symetor.framework.transaction.signContract;

import com.symetor.framework.transaction.securityserver.SecurityServerTxRouteResponse;

/**
 * SJPX00 返回（文件上传登记结果）.
 */
public class EbsSJPX00Response extends SecurityServerTxRouteResponse {

}
