/*
 * Sends the 99008 authorization-state query under request code UC99008 and hands a successful
 * response to the view. Success is routed by request code, so any other code is dropped silently.
 * Failures go only to the base handler and the log, with no view callback.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import android.util.Log;

import com.symetor.fintech.app.commons.ga.http.bean.request.GspUC99008RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.GspUc99008ResponseBean;
import com.symetor.fintech.app.commons.ga.http.helper.GspUcApiHelper;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IAuthQueryStateView;

/**
 * 授权查询及其他
 */
public class AuthQueryStatePresenter extends GAHttpPresenter<IAuthQueryStateView> {
    /**
     * Request code for the 99008 call; 0x1000 is 4096.
     */
    public static final int UC99008 = 0x1000;//99008

    public AuthQueryStatePresenter(IAuthQueryStateView view) {
        super(view);
    }

    public void manualAuth(GspUC99008RequestBean requestBean) {
        GspUcApiHelper.getInstance().gspUc99008(requestBean, UC99008, this);
    }

    @Override
    public void onHttpSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case UC99008:
                // The cast throws ClassCastException if the result is not a
                // GspUc99008ResponseBean.
                mView.onAuthQueryStateSuccess((GspUc99008ResponseBean) result);
                break;
        }
    }

    @Override
    public void onHttpFailure(int requestCode, String errorMsg) {
        super.onHttpFailure(requestCode, errorMsg);
        Log.e("e", errorMsg);
    }
}
