package com.symetor.framework.transaction.website;

import com.symetor.framework.transaction.CcbBaseTransactionResponse;

/**
 * 门户网站渠道交易返回.
 */
public class WebsiteV2TransactionResponse extends CcbBaseTransactionResponse {
}
