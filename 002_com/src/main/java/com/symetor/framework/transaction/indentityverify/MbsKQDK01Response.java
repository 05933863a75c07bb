package com.symetor.framework.transaction.indentityverify;

import com.symetor.framework.transaction.MbsTransactionResponse;

/**
 * KQDK01 返回.
 */
public class MbsKQDK01Response extends MbsTransactionResponse {
    public String status = "";
}
