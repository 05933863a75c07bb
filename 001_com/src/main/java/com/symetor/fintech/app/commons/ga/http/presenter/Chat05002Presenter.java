/*
 * Fetches the 05002 URL using request code 1 and reports the typed response or the error message
 * to the view, along with the request code. On success the base handler runs first; on failure it
 * is skipped.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import android.util.Log;

import com.symetor.fintech.app.commons.ga.http.bean.request.GspFsx05002RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.GspFsx05002ResponseBean;
import com.symetor.fintech.app.commons.ga.http.helper.GspFsxApiHelper;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IChat05002View;

public class Chat05002Presenter extends GAHttpPresenter<IChat05002View> {

    public Chat05002Presenter(IChat05002View view) {
        super(view);

    }

    public void get05002URL(GspFsx05002RequestBean requestBean) {
        // The request is logged through toString before sending, so a null requestBean throws here
        // and no request is made.
        Log.e("e", requestBean.toString());
        GspFsxApiHelper.getInstance().gspFsx05002(1, this, requestBean);
    }

    @Override
    public void onHttpSuccess(int requestCode, Object result) {
        super.onHttpSuccess(requestCode, result);
        // The cast throws ClassCastException if the result is not a GspFsx05002ResponseBean.
        mView.on05002Success(requestCode, (GspFsx05002ResponseBean) result);
    }

    @Override
    public void onHttpFailure(int requestCode, String errorMsg) {
        mView.on05002Failure(requestCode, errorMsg);
    }
}
