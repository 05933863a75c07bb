package com.symetor.framework.transaction.indentityverify;

import com.symetor.framework.transaction.MbsTransactionResponse;

/**
 * KYZ001 返回：status 为 DES 加密的核查结果.
 */
public class MbsKYZ001Response extends MbsTransactionResponse {
    public String status = "";
}
