/*
 * Sends a 21009 authorization login request through GspUcApiAuthorizationHelper with the fixed
 * request code 1. Every success goes to the view with its code and the raw result; failures get
 * only the base handling.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import android.util.Log;

import com.symetor.fintech.app.commons.ga.http.bean.request.GspUc21009RequestBean;
import com.symetor.fintech.app.commons.ga.http.helper.GspUcApiAuthorizationHelper;
import com.symetor.fintech.app.commons.ga.http.viewinterface.GSP_UC21009View;

public class GSP_UC21009Presenter extends GAHttpPresenter<GSP_UC21009View> {

    public GSP_UC21009Presenter(GSP_UC21009View view) {
        super(view);
    }

    public void farenShouQuanLogin(GspUc21009RequestBean bean) {
        // The bean's toString is logged before sending, so a null bean throws NullPointerException
        // here and nothing is sent.
        Log.e("e", bean.toString());
        GspUcApiAuthorizationHelper.getInstance().gspUc21009(bean, 1, this);
    }

    @Override
    public void onHttpSuccess(int requestCode, Object result) {
        super.onHttpSuccess(requestCode, result);
        mView.GSP_UC21009ViewSuccess(requestCode, result);
    }

}
