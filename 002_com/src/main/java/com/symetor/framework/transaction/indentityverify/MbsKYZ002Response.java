package com.symetor.framework.transaction.indentityverify;

import com.symetor.framework.transaction.MbsTransactionResponse;

/**
 * KYZ002 返回：银行卡核查结果（DES 加密）.
 */
public class MbsKYZ002Response extends MbsTransactionResponse {
    public String status = "";
}
