/*
 * Requests a token through YpJgApiHelper under request code 0. On success it passes the token
 * string to the router path "/GASPD/setJGToken" and then to the view; on failure the error text
 * goes to the view. When a base URL is given, the call goes through the helper returned by
 * of(baseUrl, ...).
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import com.symetor.fintech.app.commons.ga.http.bean.request.YpGetTokenRequestBen;
import com.symetor.fintech.app.commons.ga.http.helper.YpJgApiHelper;
import com.symetor.fintech.app.commons.ga.http.utils.StringUtil;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IYpGetJgTokenView;
import com.symetor.fintech.app.commons.router.core.CCBRouter;

public class YpJGGetTokenPresenter extends GAHttpPresenter<IYpGetJgTokenView> {
    private static final int BY_TENCENT_LOGIN_REQUEST_CODE = 1000;
    private String baseUrl;
    public YpJGGetTokenPresenter(IYpGetJgTokenView view) {
        super(view);
    }

    /**
     * baseUrl is left null by the other constructor.
     */
    public YpJGGetTokenPresenter(IYpGetJgTokenView view, String baseUrl) {
        super(view);
        this.baseUrl = baseUrl;
    }

    @Override
    public boolean needLogin() {
        return false;
    }

    public void getJgToken(YpGetTokenRequestBen requestBean) {
        if(StringUtil.isNotEmpty(baseUrl,true)){
            YpJgApiHelper.getInstance()
                         .of(baseUrl, YpJgApiHelper.class)
                         .ypGetToken(requestBean, 0, this);
        }else {
            YpJgApiHelper.getInstance().ypGetToken(requestBean, 0, this);
        }
    }

    /**
     * Unlike onHttpFailure, this does not call super. A result that is not a String throws
     * ClassCastException before the router or the view is reached.
     */
    @Override public void onHttpSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case 0:
                String data = (String) result;
                CCBRouter.getInstance().build("/GASPD/setJGToken").withString("jgtoken", data).go();
                mView.getJgTokenSuccess(data);
                break;
        }

    }

    @Override public void onHttpFailure(int requestCode, String type) {
        super.onHttpFailure(requestCode, type);
        // Only code 0 is issued, so any other code is ignored.
        switch (requestCode) {
            case 0:
                mView.GetJgTokenError(type);
                break;
        }

    }
}
