/*
 * Queries user information without requiring login. A failure's message decides the value that
 * showFailToast reports. onHttpFailure sets the isShowToast flag and informs the view before it
 * calls the base handler. If that handler consults showFailToast, it therefore sees the value set
 * for the current failure.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import com.symetor.fintech.app.commons.ga.http.bean.request.GspUc30003RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.GspUc30003ResponseBean;
import com.symetor.fintech.app.commons.ga.http.helper.GspUcApiHelper;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IAuthQueryUserInfoView;

public class FaceLoginQueryUserInfoPresenter extends GAHttpPresenter<IAuthQueryUserInfoView> {

    public static final int QUERY_USER_INF0 = 10086;
    /**
     * Starts true, so a failure toast is allowed until a query fails with the specific message
     * below.
     */
    public boolean isShowToast = true;

    public FaceLoginQueryUserInfoPresenter(IAuthQueryUserInfoView view) {
        super(view);
    }

    @Override
    protected boolean needLogin() {
        return false;
    }

    public void queryUserInfo(GspUc30003RequestBean requestBean) {
        GspUcApiHelper.getInstance().gspUc00003(QUERY_USER_INF0, FaceLoginQueryUserInfoPresenter.this, requestBean);
    }

    @Override
    public void onHttpFailure(int requestCode, String type) {
        switch (requestCode) {
            case QUERY_USER_INF0:
                // The flag turns false only for the exact text "本地账号不存在" and back to true for any
                // other failure of this query. Failures under other codes leave it unchanged.
                isShowToast = !"本地账号不存在".equals(type);
                mView.onQueryFail(type);
                break;
        }
        // Called last, after the flag is set and the view is told.
        super.onHttpFailure(requestCode, type);
    }

    @Override
    protected boolean showFailToast() {
        return isShowToast;
    }

    @Override
    public void onHttpSuccess(int requestCode, Object result) {
        super.onHttpSuccess(requestCode, result);
        switch (requestCode) {
            case QUERY_USER_INF0:
                // The cast assumes the helper delivers a parsed GspUc30003ResponseBean.
                mView.onQuerySuceess((GspUc30003ResponseBean) result);
                break;
        }
    }
}
