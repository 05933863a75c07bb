/*
 * Logs out by sending a LogOutRequestBean through JNTApiHelper.logout under request code 10010. It
 * reports to the same ILogoutView callbacks as LogoutForJNTPresenter. The response body is ignored
 * on success, and on failure the message goes to onLogoutFail, each after the base presenter's
 * handler.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.presenter;

import com.symetor.fintech.app.commons.ga.http.presenter.GAHttpPresenter;
import com.symetor.fintech.app.productions.bjtga.ui.home.helper.JNTApiHelper;
import com.symetor.fintech.app.productions.bjtga.ui.home.iview.ILogoutView;
import com.symetor.fintech.app.productions.bjtga.ui.home.request.LogOutRequestBean;

public class LogoutPresenter extends GAHttpPresenter<ILogoutView> {

    public LogoutPresenter(ILogoutView view) {
        super(view);
    }

    public void logout(LogOutRequestBean bean) {
        JNTApiHelper.getInstance().logout(bean, 10010, this);
    }

    @Override
    public void onHttpSuccess(int requestCode, Object responseBean) {
        super.onHttpSuccess(requestCode, responseBean);
        mView.onLogoutSuccess();
    }

    @Override
    public void onHttpFailure(int requestCode, String msg) {
        super.onHttpFailure(requestCode, msg);
        mView.onLogoutFail(msg);
    }
}
