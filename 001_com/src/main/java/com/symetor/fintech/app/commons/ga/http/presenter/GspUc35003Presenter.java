/*
 * Sends a 35003 validation request through FpApiHelper with the fixed request code 1 and the
 * loading indicator turned off. The view receives either a typed response bean or the failure
 * text.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import com.symetor.fintech.app.commons.ga.http.bean.request.GspUc35003RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.GspUc35003ResponseBean;
import com.symetor.fintech.app.commons.ga.http.helper.FpApiHelper;
import com.symetor.fintech.app.commons.ga.http.viewinterface.GspUc35003View;

public class GspUc35003Presenter extends GAHttpPresenter<GspUc35003View> {
    public GspUc35003Presenter(GspUc35003View view) {
        super(view);
        // Set in the constructor so the setting is already in place before validation can be
        // called.
        setShowLoading(false);
    }

    public void validation(GspUc35003RequestBean bean){
        FpApiHelper.getInstance().gspUc35003(1,this,bean);
    }

    @Override
    public void onHttpSuccess(int requestCode, Object result) {
        super.onHttpSuccess(requestCode, result);
        // The cast assumes a GspUc35003ResponseBean; any other type throws ClassCastException.
        mView.gspUc35003HttpSuccess((GspUc35003ResponseBean)result);
    }

    @Override
    public void onHttpFailure(int requestCode, String type) {
        super.onHttpFailure(requestCode, type);
        // Runs after the base handler, which may already have shown the expired-login dialog.
        mView.gspUc35003HttpFailure(type);
    }


}
