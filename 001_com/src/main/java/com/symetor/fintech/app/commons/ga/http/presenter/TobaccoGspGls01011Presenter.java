/*
 * Sends one query request and hands the typed reply or the failure message to the view. The
 * request is logged as JSON first. Both callbacks pass the request code, which is always 1 here.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.symetor.fintech.app.commons.ga.http.bean.request.TobaccoGspGld01011RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.TobaccoGspGld01011ResponseBean;
import com.symetor.fintech.app.commons.ga.http.helper.GspFsxApiHelper;
import com.symetor.fintech.app.commons.ga.http.viewinterface.ITobaccoGspGld01011View;

public class TobaccoGspGls01011Presenter extends GAHttpPresenter<ITobaccoGspGld01011View> {
    public TobaccoGspGls01011Presenter(ITobaccoGspGld01011View view) {
        super(view);

    }

    public void getToabccoGspGld01011(TobaccoGspGld01011RequestBean tobaccoGspGld01011RequestBean) {
        // Serializes the whole request bean with fastjson into the error log before sending.
        Log.e("e", JSON.toJSONString(tobaccoGspGld01011RequestBean));
        GspFsxApiHelper.getInstance().TobaccoGspGld01011(1, this, tobaccoGspGld01011RequestBean);
    }


    @Override
    public void onHttpSuccess(int requestCode, Object result) {
        super.onHttpSuccess(requestCode, result);
        // The result is cast without a check, so a reply of another type throws
        // ClassCastException.
        mView.on01011Success(requestCode, (TobaccoGspGld01011ResponseBean) result);
    }

    @Override
    public void onHttpFailure(int requestCode, String type) {
        // Does not call super, so only the view handles the failure.
        mView.on01011Failure(requestCode, type);
    }
}
