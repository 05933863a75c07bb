/*
 * Adapts the ccbnetpay library's CcbPayResultListener to the app's CcbPayResult. A success map is
 * passed through unchanged and a failure message is wrapped in an AppException; with a null result
 * both callbacks do nothing.
 */
package com.cydetia.view.other.ccb.pay;

import com.symetor.ccbnetpay.message.CcbPayResultListener;
import com.cydetia.android.base.exception.AppException;

import java.util.Map;

public class CcbPayResultHandler implements CcbPayResultListener {
    private CcbPayResult mResult;

    public CcbPayResultHandler(CcbPayResult result) {
        mResult = result;
    }

    @Override
    public void onSuccess(Map<String, String> map) {
        if (mResult != null) {
            mResult.onSuccess(map);
        }
    }

    @Override
    public void onFailed(String errorMessage) {
        if (mResult != null) {
            mResult.onError(new AppException(errorMessage));
        }
    }
}
