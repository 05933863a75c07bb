/*
 * Sends a logout request through YpJgApiHelper under request code 0, with no body. The raw
 * response string or the failure text goes to IYpJgLoginOutView.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import com.symetor.fintech.app.commons.ga.http.helper.YpJgApiHelper;
import com.symetor.fintech.app.commons.ga.http.utils.StringUtil;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IYpJgLoginOutView;

public class YpJgLoginOutPresenter extends GAHttpPresenter<IYpJgLoginOutView> {
    private static final int BY_TENCENT_LOGIN_REQUEST_CODE = 1000;
    private String baseUrl;

    public YpJgLoginOutPresenter(IYpJgLoginOutView view) {
        super(view);
    }

    public YpJgLoginOutPresenter(IYpJgLoginOutView view, String baseUrl) {
        super(view);
        this.baseUrl = baseUrl;
    }

    @Override
    public boolean needLogin() {
        // Lets the logout call run without a logged-in session, as far as GAHttpPresenter is
        // concerned.
        return false;
    }

    public void loginOut() {
        // A base URL that passes StringUtil.isNotEmpty switches the request to the helper bound by
        // of(baseUrl, ...).
        if(StringUtil.isNotEmpty(baseUrl,true)){
            YpJgApiHelper.getInstance()
                         .of(baseUrl, YpJgApiHelper.class)
                         .ypJgLoginOut(0, this);
        }else {
            YpJgApiHelper.getInstance().ypJgLoginOut(0, this);
        }
    }

    @Override public void onHttpSuccess(int requestCode, Object result) {
        // Codes other than 0 are dropped. The cast fails on a non-String result.
        switch (requestCode) {
            case 0:
                mView.jgLoginOutHttpSuccess((String) result);
                break;
        }

    }

    @Override public void onHttpFailure(int requestCode, String type) {
        super.onHttpFailure(requestCode, type);
        switch (requestCode) {
            case 0:
                mView.jgLoginOutHttpError(type);
                break;
        }

    }
}
