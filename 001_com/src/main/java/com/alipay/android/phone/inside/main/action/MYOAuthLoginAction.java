/*
 * Performs an OAuth login for the current tiny app and blocks until an auth code or a failure
 * arrives. Parameters are gathered first: appId and SESSION_TYPE from the tiny-app provider, a
 * product id from AppInfo, and an access token and uid from "OBTAIN_MC_AUTHINFO_SERVICE". Only
 * then is "MY_OAUTH_LOGIN_SERVICE" called. Both service calls use an AtomicBoolean as monitor and
 * flag, which notifyWaiter releases from the callbacks. The calling thread therefore blocks twice
 * in sequence: up to five minutes for the auth info, then without a limit for the login result.
 */
package com.alipay.android.phone.inside.main.action;

import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.android.phone.inside.api.action.ActionEnum;
import com.alipay.android.phone.inside.api.container.DataProviderManager;
import com.alipay.android.phone.inside.api.container.ITinyAppInfoProvider;
import com.alipay.android.phone.inside.api.result.OperationResult;
import com.alipay.android.phone.inside.api.result.myoauthlogin.MYOAuthLoginCode;
import com.alipay.android.phone.inside.common.info.AppInfo;
import com.alipay.android.phone.inside.commonbiz.action.SdkAction;
import com.alipay.android.phone.inside.framework.service.IInsideServiceCallback;
import com.alipay.android.phone.inside.framework.service.ServiceExecutor;
import com.alipay.android.phone.inside.log.api.LoggerFactory;

import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class MYOAuthLoginAction implements SdkAction {

    public MYOAuthLoginAction() {
    }

    @Override
    public String a() {
        return ActionEnum.MY_OAUTH_LOGIN.getActionName();
    }

    @Override
    public OperationResult a(JSONObject jsonObject) {
        final AtomicBoolean lock = new AtomicBoolean();
        Bundle params = buildLoginParams(jsonObject);
        // FAILED is the default. onException only releases the waiter, so a callback exception
        // returns this default.
        final OperationResult result = new OperationResult<>(MYOAuthLoginCode.FAILED, a());
        LoggerFactory.f().b("MYOAuthLoginAction", "doAction param:" + params);
        // Any throwable from starting the call, or from an interrupted wait, is logged, and the
        // result is returned as it stands.
        try {
            //call service
            callLoginService(result, params, lock);
            //wait for the service callback
            synchronized (lock) {
                while (!lock.get()) lock.wait();
            }
        } catch (Throwable t) {
            LoggerFactory.e().a("MYOAuthLoginAction", "doAction error", t.toString());
        }
        return result;
    }

    private void callLoginService(final OperationResult<MYOAuthLoginCode> result, Bundle params, final Object lock) {
        ServiceExecutor.a("MY_OAUTH_LOGIN_SERVICE", params, new IInsideServiceCallback() {
            @Override
            public void onComplted(Object data) {
                handleLoginResult((Bundle) data);
            }

            public void handleLoginResult(Bundle bundle) {
                LoggerFactory.f().b("MYOAuthLoginAction", "doMYOAuthLogin result:" + bundle);
                if (bundle != null) {
                    String resultCode = bundle.getString("resultCode");
                    if (TextUtils.equals(resultCode, "RESULT_SUCCESS")) {
                        result.setCode(MYOAuthLoginCode.SUCCESS);
                        // The auth code string becomes the result directly, without being wrapped
                        // in a Bundle.
                        result.setResult(bundle.getString("authCode"));
                        notifyWaiter(lock);
                    } else {
                        result.setCode(MYOAuthLoginCode.FAILED);
                        notifyWaiter(lock);
                    }
                } else {
                    result.setCode(MYOAuthLoginCode.FAILED);
                    notifyWaiter(lock);
                }
            }

            @Override
            public void onException(Throwable e) {
                LoggerFactory.e().a("MYOAuthLoginAction", "callback exception:", e.toString());
                notifyWaiter(lock);
            }
        });
    }

    private Bundle buildLoginParams(JSONObject jsonObject) {
        Bundle bundle = new Bundle();
        bundle.putString("appId", getAppId());
        bundle.putString("productId", getProductId());
        bundle.putString("SESSION_TYPE", getSessionType());
        // fetchAccessToken writes into this bundle in place, and its return value is ignored here.
        // When the auth info fetch fails or times out, "accessToken" and "uid" are simply absent.
        fetchAccessToken(bundle);
        return bundle;
    }

    private String getAppId() {
        String appId = null;
        ITinyAppInfoProvider tinyAppInfoProvider = DataProviderManager.getInstance().getTinyAppInfoProvider();
        if (tinyAppInfoProvider != null) {
            appId = tinyAppInfoProvider.getCurrentTinyAppInfo().getString("appId");
        }
        return appId;
    }

    private String getSessionType() {
        String sessionType = null;
        ITinyAppInfoProvider tinyAppInfoProvider = DataProviderManager.getInstance().getTinyAppInfoProvider();
        if (tinyAppInfoProvider != null) {
            sessionType = tinyAppInfoProvider.getCurrentTinyAppInfo().getString("SESSION_TYPE");
        }
        return sessionType;
    }

    private String getProductId() {
        return AppInfo.a().e();
    }

    /**
     * Returns the token and also stores it as "accessToken", with "alipayUserId" stored as "uid".
     * When fetchMcAuthInfo throws, nothing is added and null is returned.
     */
    private String fetchAccessToken(Bundle bundle) {
        String accessToken = null;
        try {
            Bundle mcInfo = fetchMcAuthInfo();
            accessToken = mcInfo.getString("authToken");
            bundle.putString("accessToken", mcInfo.getString("authToken"));
            bundle.putString("uid", mcInfo.getString("alipayUserId"));
        } catch (Throwable t) {
            LoggerFactory.f().b("MYOAuthLoginAction", "getAccessToken Error:", t);
        }
        return accessToken;
    }

    private Bundle fetchMcAuthInfo() throws Exception {
        final AtomicBoolean lock = new AtomicBoolean();
        final Bundle bundle = new Bundle();
        Bundle params = new Bundle();
        params.putString("needRefreshToken", "NO");
        ServiceExecutor.a("OBTAIN_MC_AUTHINFO_SERVICE", params, new IInsideServiceCallback() {
            @Override
            public void onComplted(Object obj) {
                handleMcAuthInfo((Bundle) obj);
            }

            public void handleMcAuthInfo(Bundle data) {
                LoggerFactory.f().f("openauth", "get McAuthInfo result：" + data);
                // Entries are copied into the Bundle captured by the waiting method, which returns
                // that same Bundle.
                bundle.putAll(data);
                notifyWaiter(lock);
            }

            @Override
            public void onException(Throwable e) {
                LoggerFactory.e().a("openauth", "McAuthInfo", e);
                notifyWaiter(lock);
            }
        });
        // The start time is taken after the call is issued, so the elapsed check measures only the
        // wait.
        long start = System.currentTimeMillis();
        synchronized (lock) {
            try {
                // This is a single wait rather than a loop: at most 300,000 ms (5 × 60 × 1000),
                // and it is skipped if the callback already set the flag.
                if (!lock.get()) lock.wait(5 * 60 * 1000);
            } catch (Throwable thr) {
                LoggerFactory.e().a("openauth", "McAuthInfo", thr);
            }
        }
        // An elapsed time over 299,000 ms counts as a timeout. For example, a wait that returns at
        // 300,000 ms with no callback throws TimeoutException, which fetchAccessToken catches.
        if(System.currentTimeMillis() - start > 299 * 1000){
            throw new TimeoutException();
        }
        return bundle;
    }

    void notifyWaiter(Object lock) {
        // Setting the flag and notifying under the monitor means both waits here, the looped one
        // and the timed one, see the change before they sleep or as they wake.
        synchronized (lock) {
            LoggerFactory.f().b("MYOAuthLoginAction", "lock notify");
            if (lock instanceof AtomicBoolean) {
                ((AtomicBoolean) lock).set(true);
            }
            lock.notifyAll();
        }
    }
}
