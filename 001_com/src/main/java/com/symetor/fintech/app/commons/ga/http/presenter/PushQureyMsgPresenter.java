/*
 * Sends a push message query under code 1001 and passes the typed response to the view. Failures
 * are only passed up and logged, and the view hears nothing.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import android.util.Log;

import com.symetor.fintech.app.commons.ga.http.bean.request.Yypthl30015RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.Yyphtl30015ReponseBean;
import com.symetor.fintech.app.commons.ga.http.helper.GspUcApiHelper;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IpushQueryView;

public class PushQureyMsgPresenter extends GAHttpPresenter<IpushQueryView> {

    private static final int PUSH_CODE = 1001;

    public PushQureyMsgPresenter(IpushQueryView view) {
        super(view);
    }


    public void getPushMsg(Yypthl30015RequestBean requestBean) {
        GspUcApiHelper.getInstance().getPushMsg(requestBean, PUSH_CODE, this);
    }

    @Override
    public void onHttpSuccess(int requestCode, Object response) {
        switch (requestCode) {
            case PUSH_CODE:
                // The response must be a Yyphtl30015ReponseBean, or this cast throws.
                mView.getPushMsg((Yyphtl30015ReponseBean) response);
                break;
        }
    }

    @Override
    public void onHttpFailure(int requestCode, String msg) {
        super.onHttpFailure(requestCode, msg);
        // Only the message is logged; the view gets no failure callback.
        Log.e("rong", msg);
    }
}
