package com.symetor.framework.transaction;

/**
 * 手机银行平台交易返回.
 */
public class MbsTransactionResponse extends CcbBaseTransactionResponse {
}
