/*
 * Sends three kinds of request through the same CtidApiHelper route: a download request, a
 * phone-code request and a code-verification request. The caller picks the request code for each
 * call. Success and failure both reach the view together with that code, so the view must use the
 * code to tell the three flows apart. needLogin returns false for this presenter.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import android.util.Log;

import com.symetor.fintech.app.commons.ga.http.bean.request.CtidPhoneCodeRequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.CtidRequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.CtidVerificationCodeRequestBean;
import com.symetor.fintech.app.commons.ga.http.helper.CtidApiHelper;
import com.symetor.fintech.app.commons.ga.http.viewinterface.ICtidView;

public class CtidPresenter extends GAHttpPresenter<ICtidView> {

    public CtidPresenter(ICtidView view) {
        super(view);

    }

    public void DownCtid(int requestCode,CtidRequestBean requestBean){
        // Each request bean is written to the error log through its toString before it is sent,
        // and the same happens in the two methods below.
        Log.e("e",requestBean.toString());
        CtidApiHelper.getInstance().NCCB_CCBCommonTXRoute(requestCode,CtidPresenter.this,requestBean);
    }
    public void getCode(int requestCode, CtidPhoneCodeRequestBean ctidPhoneCodeRequestBean){
        Log.e("e",ctidPhoneCodeRequestBean.toString());
        CtidApiHelper.getInstance().NCCB_CCBCommonTXRoute(requestCode,CtidPresenter.this,ctidPhoneCodeRequestBean);
    }
    public void verificationCode(int requestCode, CtidVerificationCodeRequestBean ctidVerificationCodeRequestBean){
        Log.e("e", ctidVerificationCodeRequestBean.toString());
        CtidApiHelper.getInstance().NCCB_CCBCommonTXRoute(requestCode,CtidPresenter.this,ctidVerificationCodeRequestBean);
    }

    @Override
    public void onHttpSuccess(int requestCode, Object result) {
        super.onHttpSuccess(requestCode, result);
            // The result is handed over as a raw String after base handling; a result of another
            // type would fail this cast.
            mView.onCtidSuccess(requestCode,(String) result);
    }

    @Override
    public void onHttpFailure(int requestCode, String type) {
        super.onHttpFailure(requestCode, type);
        // Failures reach the view after the base failure handling runs, with the caller's request
        // code unchanged.
        mView.onCtidFailure(requestCode,type);
    }

    @Override
    protected boolean needLogin() {
        return false;
    }
}
