/*
 * Requests the service agreement text under a fixed code. Failures are passed to the base handler
 * and logged. The success reply is not forwarded anywhere.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import android.util.Log;

import com.symetor.fintech.app.commons.ga.http.helper.GspUcApiHelper;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IServiceQueryView;

/**
 * 服务条款
 */
public class ServiceQueryPresenter extends GAHttpPresenter<IServiceQueryView> {
    public ServiceQueryPresenter(IServiceQueryView view) {
        super(view);
    }

    /**
     * Evaluates to 4096.
     */
    public static final int UC99003 = 1000 * 4 + 96;

    public void serviceQuery() {
        // The key "serviceAgreement" selects which agreement the server returns.
        GspUcApiHelper.getInstance().gspUc99003("serviceAgreement", UC99003, this);
    }


    /**
     * The result is discarded; the view gets no success callback from this presenter.
     */
    @Override
    public void onHttpSuccess(int requestCode, Object result) {

    }

    @Override
    public void onHttpFailure(int requestCode, String type) {
        super.onHttpFailure(requestCode, type);
        Log.e("e", type);
    }
}
