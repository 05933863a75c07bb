/*
 * Sends a login request through YpJgApiHelper under request code 0. The response arrives already
 * typed as YpJgLoginResponseBean and goes straight to IYpJgLoginView; the failure text goes to the
 * same view.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import com.symetor.fintech.app.commons.ga.http.bean.request.YpJgLoginRequestBen;
import com.symetor.fintech.app.commons.ga.http.bean.response.YpJgLoginResponseBean;
import com.symetor.fintech.app.commons.ga.http.helper.YpJgApiHelper;
import com.symetor.fintech.app.commons.ga.http.utils.StringUtil;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IYpJgLoginView;

public class YpJgLoginPresenter extends GAHttpPresenter<IYpJgLoginView> {
    private static final int BY_TENCENT_LOGIN_REQUEST_CODE = 1000;
    private String baseUrl;

    public YpJgLoginPresenter(IYpJgLoginView view) {
        super(view);
    }

    public YpJgLoginPresenter(IYpJgLoginView view, String baseUrl) {
        super(view);
        this.baseUrl = baseUrl;
    }

    @Override
    public boolean needLogin() {
        return false;
    }

    public void login(YpJgLoginRequestBen requestBean) {
        // With a base URL that passes StringUtil.isNotEmpty, the call is sent through of(baseUrl,
        // ...). Otherwise it uses the default helper.
        if(StringUtil.isNotEmpty(baseUrl,true)){
            YpJgApiHelper.getInstance()
                         .of(baseUrl, YpJgApiHelper.class)
                         .ypJgLogin(requestBean, 0, this);
        }else {
            YpJgApiHelper.getInstance().ypJgLogin(requestBean, 0, this);
        }
    }

    @Override public void onHttpSuccess(int requestCode, Object result) {
        // No JSON parsing happens here. The helper must deliver a YpJgLoginResponseBean, or the
        // cast throws ClassCastException.
        switch (requestCode) {
            case 0:
                YpJgLoginResponseBean responseBean = (YpJgLoginResponseBean) result;
                mView.jgLoginHttpSuccess(responseBean);
                break;
        }

    }

    @Override public void onHttpFailure(int requestCode, String type) {
        super.onHttpFailure(requestCode, type);
        switch (requestCode) {
            case 0:
                mView.jgLoginHttpError(type);
                break;
        }

    }
}
