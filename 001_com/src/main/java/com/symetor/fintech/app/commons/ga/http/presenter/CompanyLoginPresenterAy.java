/*
 * Logs in a company user with the 10020 request, optionally against a base URL given at
 * construction. On success it stores the token, user info, access token and unique id, then hands
 * the user info to the view. needLogin is overridden to return false. Failure handling is
 * inherited unchanged.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import com.symetor.fintech.app.commons.ga.http.bean.request.GspUc10020RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.AppsLoginNpResponseBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.UserInfoResponseBean;
import com.symetor.fintech.app.commons.ga.http.helper.GspUcApiHelper;
import com.symetor.fintech.app.commons.ga.http.utils.StringUtil;
import com.symetor.fintech.app.commons.ga.http.utils.user.UserInfoUtil;
import com.symetor.fintech.app.commons.ga.http.viewinterface.ILoginView;

public class CompanyLoginPresenterAy extends GAHttpPresenter<ILoginView> {
    public static final int AY_USER_LOGIN=10086;
    /**
     * Stays null when the one-argument constructor is used, which sends login to the shared helper
     * instance.
     */
    private  String baseUrl;
    public CompanyLoginPresenterAy(ILoginView loginView) {
        super(loginView);
    }
    public CompanyLoginPresenterAy(ILoginView loginView, String url) {
        super(loginView);
        baseUrl=url;
    }

    @Override
    protected boolean needLogin() {
        return false;
    }
    public void login(GspUc10020RequestBean requestBean){
        // If baseUrl passes StringUtil.isNotEmpty, the request goes through the helper returned by
        // of(baseUrl, GspUcApiHelper.class); otherwise it goes through the shared instance. Both
        // use AY_USER_LOGIN.
        if (StringUtil.isNotEmpty(baseUrl,true)){
            GspUcApiHelper.getInstance().of(baseUrl,GspUcApiHelper.class).gspUc10020(requestBean,AY_USER_LOGIN,this);

        }else {
            GspUcApiHelper.getInstance().gspUc10020(requestBean, AY_USER_LOGIN, this);
        }
    }

    @Override
    public void onHttpSuccess(int requestCode, Object result) {
        super.onHttpSuccess(requestCode, result);
        // The cast throws ClassCastException if the login result is not an
        // AppsLoginNpResponseBean.
        AppsLoginNpResponseBean appsLoginNpResponseBean = (AppsLoginNpResponseBean) result;
        //登录成功，存储UserInfo
        UserInfoResponseBean userInfoBean = appsLoginNpResponseBean.getUserInfo();
        // The four-argument saveUser also keeps the access token and unique id, and it runs before
        // the view callback so that both are already stored.
        UserInfoUtil.saveUser(appsLoginNpResponseBean.getToken(), userInfoBean,appsLoginNpResponseBean.getAccessToken(),appsLoginNpResponseBean.getUniqueId());
        mView.loginHttpSeccess(userInfoBean);
    }
}
