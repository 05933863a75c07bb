/*
 * Sends one query request and hands the typed reply or the failure message to the view. The
 * request is logged as JSON before sending, and both callbacks carry request code 1. It mirrors
 * the other query presenter in the same package.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.symetor.fintech.app.commons.ga.http.bean.request.TobaccoTmaMgnt7103RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.TobaccoTmaMgnt7103ResponseBean;
import com.symetor.fintech.app.commons.ga.http.helper.GspFsxApiHelper;
import com.symetor.fintech.app.commons.ga.http.viewinterface.ITobaccoTmaMgnt7103View;

public class TobaccoTmaMgnt7103Presenter extends GAHttpPresenter<ITobaccoTmaMgnt7103View> {
    public TobaccoTmaMgnt7103Presenter(ITobaccoTmaMgnt7103View view) {
        super(view);

    }

    public void getToabccoTmaMgnt7103(TobaccoTmaMgnt7103RequestBean tobaccoTmaMgnt7103RequestBean) {
        // The full request bean is written to the error log as fastjson output before the call.
        Log.e("e", JSON.toJSONString(tobaccoTmaMgnt7103RequestBean));
        GspFsxApiHelper.getInstance().TobaccotobaccoTmaMgnt7103(1, this, tobaccoTmaMgnt7103RequestBean);
    }


    @Override
    public void onHttpSuccess(int requestCode, Object result) {
        super.onHttpSuccess(requestCode, result);
        // The reply is cast to the response bean unchecked; another type would throw here.
        mView.onTmaMgnt7103Success(requestCode, (TobaccoTmaMgnt7103ResponseBean) result);
    }

    @Override
    public void onHttpFailure(int requestCode, String type) {
        // Skips super, so base failure handling does not run for this request.
        mView.onTmaMgnt7103Failure(requestCode, type);
    }
}
