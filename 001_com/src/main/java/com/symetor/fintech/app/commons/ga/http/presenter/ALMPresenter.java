/*
 * Sends one request through GspUcApiHelper with request code 10013 and hands the reply to the
 * ALMView. getSig starts the call. After the base handler runs, onHttpSuccess casts the result to
 * GspGabj0001ResponseBean and passes it to mView.getSig. onHttpFailure runs the base handler and
 * then logs a debug line.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import android.util.Log;

import com.symetor.fintech.app.commons.ga.http.bean.request.GspGabj0001RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.GspGabj0001ResponseBean;
import com.symetor.fintech.app.commons.ga.http.helper.GspUcApiHelper;
import com.symetor.fintech.app.commons.ga.http.viewinterface.ALMView;

public class ALMPresenter extends GAHttpPresenter<ALMView> {

    public static final int WX_REGISTER_BIND = 10013;

    public ALMPresenter(ALMView view) {
        super(view);
    }

    /**
     * Answers false to the base class's needLogin query.
     */
    @Override
    protected boolean needLogin() {
        return false;
    }

    public void getSig(GspGabj0001RequestBean gspGabj0001RequestBean) {

        GspUcApiHelper.getInstance().gspGabj0001(WX_REGISTER_BIND, this, gspGabj0001RequestBean);

    }

    @Override
    public void onHttpSuccess(int requestCode, Object result) {
        super.onHttpSuccess(requestCode, result);

        mView.getSig((GspGabj0001ResponseBean)result);
    }

    @Override
    public void onHttpFailure(int requestCode, String type) {
        super.onHttpFailure(requestCode, type);
        Log.d("wx","微信绑定失败");

    }
}
