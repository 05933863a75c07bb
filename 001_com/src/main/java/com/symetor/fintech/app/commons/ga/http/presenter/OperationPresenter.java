/*
 * Sends a caller-built YYPT12006 request and passes the string form of the response to the view on
 * success. Failures are only logged, and the view is not called.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import android.util.Log;

import com.symetor.fintech.app.commons.ga.http.bean.request.GspYypt12006RequestBean;
import com.symetor.fintech.app.commons.ga.http.constant.IUris;
import com.symetor.fintech.app.commons.ga.http.helper.GspYyptApiHelper;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IOperationView;

public class OperationPresenter extends GAHttpPresenter<IOperationView> implements IUris {
    public OperationPresenter(IOperationView view) {
        super(view);
    }


    public void getYYPT12006(GspYypt12006RequestBean bean) {
        Log.e("e",bean.toString());
        // The callback code is always 1, so onHttpSuccess always reports 1 to the view.
        GspYyptApiHelper.getInstance().gspYypt12006(bean, 1, this);
    }

    @Override
    public void onHttpSuccess(int requestCode, Object response) {
        super.onHttpSuccess(requestCode, response);
        // toString turns any response type into text for the view.
        mView.onSuccess(requestCode,response.toString());

    }

    @Override
    public void onHttpFailure(int requestCode, String msg) {
        Log.e("e", "运营接口失败：" + msg);
    }
}
