// Stand-in for the Alipay user (account/login/register) SDK; its login and register servers are not reachable: called members only.
package com.alipay.user.mobile.login.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.alipay.inside.mobile.common.rpc.RpcException;
import com.alipay.user.mobile.base.helper.ActivityUIHelper;
import com.alipay.user.mobile.external.LoginParam;
import com.alipay.user.mobile.log.AliUserLog;
import com.alipay.user.mobile.rpc.vo.mobilegw.login.UnifyLoginRes;
import com.alipay.user.mobile.security.ui.R;
import com.alipay.user.mobile.service.UserEntryService;

/** Base login page: progress, toasts and the default answers to login replies. */
public abstract class BaseLoginActivity extends Activity {
    protected UserEntryService mUserEntryService;
    protected ActivityUIHelper mActivityHelper;
    protected String mRdsPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivityHelper = new ActivityUIHelper(this);
        mUserEntryService = new UserEntryService();
    }

    @Override
    protected void onDestroy() {
        mActivityHelper.finish();
        super.onDestroy();
    }

    protected abstract String getLoginAccount();

    protected abstract String getLoginPassword();

    protected abstract String getShownAccount();

    protected abstract void onNewAccount(String account, int flag);

    protected abstract void clearAccount();

    protected abstract void clearPassword();

    protected abstract void setAppId();

    protected void initRdsPage(String page) {
        mRdsPage = page;
    }

    protected void initLoginParam(LoginParam loginParam) {
        loginParam.userId = getLoginAccount();
        loginParam.password = getLoginPassword();
    }

    public void toast(String message) {
        toast(message, Toast.LENGTH_SHORT);
    }

    public void toast(String message, int duration) {
        mActivityHelper.toast(message, duration);
    }

    public void showProgress(String message) {
        mActivityHelper.showProgress(message);
    }

    public void dismissProgress() {
        mActivityHelper.dismissProgress();
    }

    protected void handleRpcException(RpcException e) {
        dismissProgress();
        toast(getResources().getString(R.string.alipay_security_connect_network_fail), Toast.LENGTH_SHORT);
    }

    protected void onLoginResponseError(UnifyLoginRes response) {
        dismissProgress();
        clearPassword();
    }

    protected void onLoginResponseSuccess(UnifyLoginRes response) {
        AliUserLog.d("BaseLoginActivity", "login success");
    }

    protected void onProcessVerifyUnSuccessResult(String resultState) {
        dismissProgress();
    }
}
