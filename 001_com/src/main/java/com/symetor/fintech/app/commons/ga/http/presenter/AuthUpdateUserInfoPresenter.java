/*
 * Sends user-info update (10004) and authentication-cancel (10015 or 20015) requests and tells the
 * view on success, choosing the callback by request code. The view passed to the constructor must
 * also be a Context. A failure whose message contains a particular outbound-call error text
 * becomes a fixed toast when the stored region code starts with 4105. Every other failure goes to
 * the base handler.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.symetor.fintech.app.commons.ga.http.bean.request.GspUc10004RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspUc10015RequestBean;
import com.symetor.fintech.app.commons.ga.http.helper.GspUcApiHelper;
import com.symetor.fintech.app.commons.ga.http.memory.MemoryData;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IAuthUpdateUserInfoView;

/**
 * 更新用户信息及取消认证
 */
public class AuthUpdateUserInfoPresenter extends GAHttpPresenter<IAuthUpdateUserInfoView> {
    /**
     * 10086 is a local request code; the trailing note names the remote interface 10004.
     */
    public static final int UPDATE_USER_INFO = 10086;//10004
    public static final int CANCEL_AUTH = 10010;//10015或者20015
    private Context context;

    public AuthUpdateUserInfoPresenter(IAuthUpdateUserInfoView view) {
        super(view);
        // The view is cast to Context, so a view that is not a Context throws ClassCastException
        // when the presenter is built.
        this.context = (Context) view;
    }

    /**
     * 更新用户信息
     */
    public void updateUserInfo(GspUc10004RequestBean requestBean) {
        GspUcApiHelper.getInstance().gspUc10004(UPDATE_USER_INFO, this, requestBean);
    }

    /**
     * 取消认证
     */
    public void cancelAuth(String user_id, String type) {
        // The reply arrives under CANCEL_AUTH and triggers onCancelSuccess; type is handed to the
        // helper unchanged.
        GspUcApiHelper.getInstance().gspUc10015Or20015(user_id, CANCEL_AUTH, this, type);
    }

    /**
     * 取消认证
     */
    public void cancelAuth10015(GspUc10015RequestBean requestBean, int requestcode) {
        // Uses the caller's request code, so unless it equals UPDATE_USER_INFO or CANCEL_AUTH,
        // onHttpSuccess notifies the view of nothing.
        GspUcApiHelper.getInstance().gspUc10015(requestBean, requestcode, this);
    }

    @Override
    public void onHttpSuccess(int requestCode, Object result) {
        super.onHttpSuccess(requestCode, result);
        switch (requestCode) {
            case UPDATE_USER_INFO:
                mView.onUpdateSuceess();
                break;
            case CANCEL_AUTH:
                mView.onCancelSuccess();
                break;
        }
    }

    @Override
    public void onHttpFailure(int requestCode, String errorMsg) {
        // TextUtils.isEmpty is true for null, so contains and the startsWith below never run on a
        // null string.
        if (!TextUtils.isEmpty(errorMsg) && errorMsg.contains("通用外呼接口异常")) {
            String regionCode = MemoryData.getInstance().getRegionCode();
            // Example: region code 410500 starts with 4105, so the toast is shown and the base
            // handler is skipped; 420100 falls through to super.
            if (!TextUtils.isEmpty(regionCode) && regionCode.startsWith("4105")) {
                mView.showToast("您已在河南省政务服务网实名认证，请用原账号登录。");
                return;
            }
        }
        super.onHttpFailure(requestCode, errorMsg);
    }

}
