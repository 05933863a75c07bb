package com.symetor.framework.transaction.commonrequest;

public class CoommonResponse {
}
