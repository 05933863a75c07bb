/*
 * Signs in without showing a form, using an open-auth token, user id and source taken from the
 * launching intent. onCreate reads these extras and starts doAlipayTokenTrustLogin. That method
 * swaps the token for an Alipay token on a worker thread and submits a LOGIN_TYPE_ALIPAY_TOKEN
 * login with it. Each outcome goes to one handler: success, rejection, failed verification or
 * RpcException. Failure handlers report a loginStatus bundle to the callback held in
 * AliuserLoginContext, and every handler closes the page after 200 ms.
 */
package com.alipay.user.mobile.external;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alipay.android.phone.inside.framework.LauncherApplication;
import com.alipay.android.phone.inside.framework.service.IInsideServiceCallback;
import com.alipay.inside.mobile.common.rpc.RpcException;
import com.alipay.user.mobile.biz.AliUserSdkLoginBiz;
import com.alipay.user.mobile.context.AliuserLoginContext;
import com.alipay.user.mobile.log.AliUserLog;
import com.alipay.user.mobile.log.LoggerUtils;
import com.alipay.user.mobile.rpc.vo.mobilegw.login.UnifyLoginRes;
import com.alipay.user.mobile.security.ui.R;

public class AlipayTokenTrustLoginActivity extends BaseExternalActivity
{
  private static final String ALIPAY_TOKEN_TRUST_LOGIN_OPENAUTHTOKEN = "ALIPAY_TOKEN_TRUST_LOGIN_OPENAUTHTOKEN";
  private static final String TAG = "AlipayTokenTrustLoginActivity";

  String mTrustFrom;

  String mTrustToken;

  String mTrustUid;

  /**
   * Sends loginStatus to the callback held in AliuserLoginContext, then clears it so the same flow
   * cannot report twice; does nothing when no callback is registered.
   */
  private void callback(String loginStatus)
  {
    Bundle bundle = new Bundle();
    bundle.putString("loginStatus", loginStatus);
    IInsideServiceCallback insideCallback = AliuserLoginContext.getInsideCallback();
    if (insideCallback != null)
    {
      insideCallback.onComplted(bundle);
      AliuserLoginContext.setInsideCallback(null);
    }
  }

  /**
   * The finish is posted to the main looper with a 200 ms delay, so it can be requested from
   * worker threads as well.
   */
  private void delayFinishCurrentPage()
  {
    new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
    {
      public void run()
      {
        AlipayTokenTrustLoginActivity.this.finish();
      }
    }
    , 200L);
  }

  /**
   * The token exchange and the login run on a new thread after showProgress; only RpcException is
   * caught there, and it is passed to handleRpcException.
   */
  private void doAlipayTokenTrustLogin()
  {
    AliUserLog.d("AlipayTokenTrustLoginActivity", "method doAlipayTokenTrustLogin");
    LoggerUtils.writeUpdateBehaviorLog("clicked", "trustlogin_by_openauthtoken", "UC-OAT_TRUSTLOGIN-LOG-170401-2", "ALIPAY_TOKEN_TRUST_LOGIN_OPENAUTHTOKEN");
    showProgress("");
    new Thread(new Runnable()
    {
      public void run()
      {
        try
        {
          // The intent's open-auth token is exchanged for an Alipay token, which is then sent as
          // the password for mTrustUid.
          String alipayToken = AlipayTokenTrustLoginActivity.this.mUserEntryService.getAlipayToken(AlipayTokenTrustLoginActivity.this.mTrustToken);
          LoginParam loginParam = new LoginParam();
          initLoginParam(loginParam);
          loginParam.userId = AlipayTokenTrustLoginActivity.this.mTrustUid;
          loginParam.loginType = LoginParam.LOGIN_TYPE_ALIPAY_TOKEN;
          loginParam.password = alipayToken;
          loginParam.loginFrom = "token_trust_login";
          AliUserSdkLoginBiz loginBiz = AliUserSdkLoginBiz.getInstance(AlipayTokenTrustLoginActivity.this.getApplicationContext());
          // Rejection goes to onLoginResponseError and success goes to onLoginResponseSuccess.
          UnifyLoginIApiCallbackSon loginCallback = new UnifyLoginIApiCallbackSon(AlipayTokenTrustLoginActivity.this, loginParam, new UnifyLoginCallback()
          {
            public void onLoginFailed(UnifyLoginRes response)
            {
              AliUserLog.d("AlipayTokenTrustLoginActivity", "成功返回");
              AlipayTokenTrustLoginActivity.this.onLoginResponseError(response);
            }

            public void onLoginSuccess(UnifyLoginRes response)
            {
              AliUserLog.d("AlipayTokenTrustLoginActivity", "第一次点击");
              AlipayTokenTrustLoginActivity.this.onLoginResponseSuccess(response);
              AliUserLog.d("AlipayTokenTrustLoginActivity", "第二次点击");
            }
          });
          loginBiz.loginWithInstanceId(loginParam, loginCallback);
          return;
        }
        catch (RpcException e)
        {
          AliUserLog.e("AlipayTokenTrustLoginActivity", "doAlipayTokenTrustLogin", e);
          AlipayTokenTrustLoginActivity.this.handleRpcException(e);
        }
      }
    }).start();
  }

  /**
   * Unlike a rejected login, an RpcException reports loginStatus "cancel" with a network-failure
   * toast; the callback steps repeat callback() inline.
   */
  @Override
  protected void handleRpcException(RpcException e)
  {
    LoggerUtils.writeUpdateBehaviorLog("clicked", "login_action_callback", "UC-ACTION-CALLBACK-170401-5", "rpc_error");
    toast(getResources().getString(R.string.alipay_security_connect_network_fail), 0);
    Bundle bundle = new Bundle();
    bundle.putString("loginStatus", "cancel");
    IInsideServiceCallback insideCallback = AliuserLoginContext.getInsideCallback();
    if (insideCallback != null)
    {
      insideCallback.onComplted(bundle);
      AliuserLoginContext.setInsideCallback(null);
    }
    delayFinishCurrentPage();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // When LauncherApplication.a() returns null the page finishes without reading the intent or
    // trying to log in.
    if (LauncherApplication.a() == null)
    {
      AliUserLog.d("AlipayTokenTrustLoginActivity", "LauncherApplication.getInstance() == null finish");
      finish();
    }
    else
    {
      Intent intent = getIntent();
      // Without an intent all three fields stay null, and the login still runs with them.
      if (intent != null)
      {
        this.mTrustToken = intent.getStringExtra("openAuthToken");
        this.mTrustUid = intent.getStringExtra("openAuthUserId");
        this.mTrustFrom = intent.getStringExtra("openAuthFrom");
      }
      // the token itself is a credential and is not written to the log
      AliUserLog.d("AlipayTokenTrustLoginActivity", "mTrustToken = " + (this.mTrustToken == null ? null : "***") + " , mTrustUid = " + this.mTrustUid);
      // Gets the AliUserSdkLoginBiz instance with LauncherApplication.a() as context and discards
      // it; the worker later calls getInstance again with getApplicationContext().
      AliUserSdkLoginBiz.getInstance(LauncherApplication.a());
      LoggerUtils.writeUpdateBehaviorLog("", "OpenAuthTokenLogin", "login", "");
      initRdsPage("");
      doAlipayTokenTrustLogin();
    }
  }

  @Override
  protected void onLoginResponseError(UnifyLoginRes response)
  {
    toast(getResources().getString(R.string.alipay_login_rds_suspect));
    dismissProgress();
    // Example: response code "6603" reports "alipayTokenTrustTokenInvalid"; any other code, or a
    // null response, reports "login_failed".
    if ((response != null) && ("6603".equals(response.code)))
      callback("alipayTokenTrustTokenInvalid");
    else
      callback("login_failed");
    delayFinishCurrentPage();
  }

  @Override
  protected void onLoginResponseSuccess(UnifyLoginRes response)
  {
    // The result is handled by BaseLoginActivity, and this class sends no loginStatus callback on
    // success.
    super.onLoginResponseSuccess(response);
    dismissProgress();
    delayFinishCurrentPage();
  }

  @Override
  protected void onProcessVerifyUnSuccessResult(String resultState)
  {
    // resultState itself is forwarded as the loginStatus value.
    AliUserLog.d("AlipayTokenTrustLoginActivity", " onProcessVerifyUnSuccessResult resultState:" + resultState);
    toast(getResources().getString(R.string.alipay_login_rds_suspect));
    dismissProgress();
    callback(resultState);
    delayFinishCurrentPage();
  }
}
