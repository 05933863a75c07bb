/*
 * Sends the login request, stores the returned token and user info, then notifies the view.
 * needLogin is overridden to return false. Success and failure both go straight to the view
 * without calling the base handlers.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import com.symetor.fintech.app.commons.ga.http.bean.request.AppsLoginNpRequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.AppsLoginNpResponseBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.UserInfoResponseBean;
import com.symetor.fintech.app.commons.ga.http.utils.user.UserInfoUtil;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IAppsLoginView;

public class AppsLoginPresenter extends GAHttpPresenter<IAppsLoginView> {
    public AppsLoginPresenter(IAppsLoginView mView) {
        super(mView);
    }

    @Override
    public boolean needLogin() {
        //ignore user info
        return false;
    }

    public void login(AppsLoginNpRequestBean appsLoginNpRequestBean) {
        // Request code 0 is fixed; neither handler below looks at the code.
        AppsApiHelper.getInstance().appsLoginNp(appsLoginNpRequestBean, 0, this);
    }

    @Override
    public void onHttpSuccess(int requestCode, Object result) {
        AppsLoginNpResponseBean appsLoginNpResponseBean = (AppsLoginNpResponseBean) result;

        //登录成功，存储UserInfo
        UserInfoResponseBean userInfoBean = appsLoginNpResponseBean.getUserInfo();
        // The user is saved before the view callback, so code run from loginHttpSeccess can
        // already read the stored token.
        UserInfoUtil.saveUser(appsLoginNpResponseBean.getToken(), userInfoBean);

        mView.loginHttpSeccess(appsLoginNpResponseBean);
    }

    @Override
    public void onHttpFailure(int requestCode, String errorMsg) {
        // super.onHttpFailure is not called, so whatever the base failure handling does is skipped
        // for login.
        mView.loginHttpFailure(errorMsg);
    }
}
