package com.cydetia.view.other.ccb.pay;

import com.cydetia.android.base.exception.AppException;

import java.util.Map;

/**
 * Receives the outcome of a CCB payment: result map or error.
 */
public interface CcbPayResult {

    /**
     * Handle Pay Result
     *
     * @param params PayResult
     */
    void onSuccess(Map<String, String> params);

    /**
     * Handle Pay Error
     *
     * @param e Error
     */
    void onError(AppException e);
}
