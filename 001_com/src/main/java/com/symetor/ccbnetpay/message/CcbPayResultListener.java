package com.symetor.ccbnetpay.message;

import java.util.Map;

/**
 * Result of a CCB net payment: the result parameters (SUCCESS, STATUS, ERRMSG, ...) or a failure
 * text ("取消支付" when the user left the page).
 */
public interface CcbPayResultListener {
    void onSuccess(Map<String, String> result);

    void onFailed(String msg);
}
