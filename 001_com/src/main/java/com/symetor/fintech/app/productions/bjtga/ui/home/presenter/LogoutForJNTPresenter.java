/*
 * Logs out through JNTApiHelper.logoutForJNT, which takes no request bean, under request code
 * 10010. After the base handler runs, a success calls onLogoutSuccess without reading the
 * response, and a failure forwards its message to onLogoutFail.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.presenter;

import com.symetor.fintech.app.commons.ga.http.presenter.GAHttpPresenter;
import com.symetor.fintech.app.productions.bjtga.ui.home.helper.JNTApiHelper;
import com.symetor.fintech.app.productions.bjtga.ui.home.iview.ILogoutView;

public class LogoutForJNTPresenter extends GAHttpPresenter<ILogoutView> {

    public LogoutForJNTPresenter(ILogoutView view) {
        super(view);
    }

    public void logout() {
        JNTApiHelper.getInstance().logoutForJNT(10010, this);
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
