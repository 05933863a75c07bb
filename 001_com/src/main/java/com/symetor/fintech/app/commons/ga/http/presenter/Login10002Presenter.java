/*
 * Calls the 10002 user-center service. On success it parses the JSON reply, stores the token and
 * user info through UserInfoUtil, then tells the view. Failures go first to the base class and
 * then to the view with the error text. needLogin returns false for this presenter.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import com.alibaba.fastjson.JSON;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspUc10002RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.AppsLoginNpResponseBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.UserInfoResponseBean;
import com.symetor.fintech.app.commons.ga.http.helper.GspUcApiHelper;
import com.symetor.fintech.app.commons.ga.http.utils.user.UserInfoUtil;
import com.symetor.fintech.app.commons.ga.http.viewinterface.ILogin10002View;

/**
 * 10002接口，返回用户信息
 */
public class Login10002Presenter extends GAHttpPresenter<ILogin10002View> {
    public Login10002Presenter(ILogin10002View ILogin10002View) {
        super(ILogin10002View);
    }

    @Override
    public boolean needLogin() {
        return false;
    }

    public void login10002(GspUc10002RequestBean requestBean) {
        // 10002 is used as the request code; onHttpSuccess does not check it.
        GspUcApiHelper.getInstance().gspUc10002(10002, this, requestBean);
    }

    @Override
    public void onHttpFailure(int code, String info) {
        super.onHttpFailure(code, info);
        // The base failure handling runs first, then the view receives the raw info text.
        mView.login10002Fail(info);
    }

    @Override
    public void onHttpSuccess(int code, Object result) {
        super.onHttpSuccess(code, result);
        AppsLoginNpResponseBean responseBean = JSON.parseObject((String) result, AppsLoginNpResponseBean.class);
        UserInfoResponseBean userInfoBean = responseBean.getUserInfo();
        // The user is saved before the view is notified, so the stored token and user info are in
        // place when login10002Success runs.
        UserInfoUtil.saveUser(responseBean.getToken(), userInfoBean);
        mView.login10002Success(userInfoBean);
    }
}
