/*
 * Logs a user in, with or without an explicit base URL, and stores the returned session before
 * notifying the view. The base class is told that no login is needed, since this call creates the
 * session. A null or literal "null" reply ends without saving or any view callback.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import com.symetor.fintech.app.commons.ga.http.bean.request.GspUc10019RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.AppsLoginNpResponseBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.UserInfoResponseBean;
import com.symetor.fintech.app.commons.ga.http.helper.GspUcApiHelper;
import com.symetor.fintech.app.commons.ga.http.utils.StringUtil;
import com.symetor.fintech.app.commons.ga.http.utils.user.UserInfoUtil;
import com.symetor.fintech.app.commons.ga.http.viewinterface.ILoginView;

/**
 * 登录
 */
public class UserLoginPresenterAy extends GAHttpPresenter<ILoginView> {
    /**
     * Request code passed to the login call; onHttpSuccess does not check it.
     */
    public static final int AY_USER_LOGIN = 10086;
    private String baseUrl;

    public UserLoginPresenterAy(ILoginView view) {
        super(view);
    }

    public UserLoginPresenterAy(ILoginView view, String baseUrl) {
        super(view);
        this.baseUrl = baseUrl;
    }

    @Override
    protected boolean needLogin() {
        return false;
    }

    /**
     * 登录请求
     */
    public void login(GspUc10019RequestBean bean) {
        // A non-empty baseUrl routes the request through of(baseUrl, ...); otherwise the default
        // helper instance is used.
        if (StringUtil.isNotEmpty(baseUrl, true)) {
            GspUcApiHelper.getInstance().of(baseUrl, GspUcApiHelper.class).gspUc10019(bean, AY_USER_LOGIN, this);
        } else {
            GspUcApiHelper.getInstance().gspUc10019(bean, AY_USER_LOGIN, this);
        }
    }

    @Override
    public void onHttpSuccess(int requestCode, Object result) {
        super.onHttpSuccess(requestCode, result);
        // Also catches the string "null", which a plain null check would not.
        if (null==result||"null".equals(result)){
            return;
        }

        // Saving the token, user info, access token and unique id comes before the view callback,
        // so the view sees the stored user.
        AppsLoginNpResponseBean responseBean = (AppsLoginNpResponseBean) result;
        UserInfoResponseBean userInfoBean = responseBean.getUserInfo();
        UserInfoUtil.saveUser(responseBean.getToken(), userInfoBean, responseBean.getAccessToken(), responseBean.getUniqueId());
        mView.loginHttpSeccess(userInfoBean);

    }
}
