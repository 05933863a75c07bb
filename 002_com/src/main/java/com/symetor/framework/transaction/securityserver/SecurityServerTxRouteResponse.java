package com.symetor.framework.transaction.securityserver;

public class SecurityServerTxRouteResponse {
}
