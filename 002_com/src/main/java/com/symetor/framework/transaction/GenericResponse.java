package com.symetor.framework.transaction;

/**
 * 通用（非手机银行、网银渠道）交易返回.
 */
public class GenericResponse extends CcbBaseTransactionResponse {
}
