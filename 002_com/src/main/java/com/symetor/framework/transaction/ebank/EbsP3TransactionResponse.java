package com.symetor.framework.transaction.ebank;

import com.symetor.framework.transaction.CcbBaseTransactionResponse;

/**
 * 网银（P3）渠道交易返回.
 */
public class EbsP3TransactionResponse extends CcbBaseTransactionResponse {
}
