/*
 * Requests a trust token from the "ALIPAY_TRUST_TOKEN_SERVICE" service and blocks the calling
 * thread until that service's callback reports back. The action builds a Bundle holding the
 * current tiny app's appId and the "site" taken from the JSON input, and hands it to
 * ServiceExecutor.a with an anonymous callback. It then waits on an AtomicBoolean that serves as
 * both monitor and done-flag, and notifyWaiter sets and signals it. The shared OperationResult
 * starts as FAILED. It switches to SUCCESS, with the token attached, only when the callback sees
 * "RESULT_SUCCESS".
 */
package com.alipay.android.phone.inside.main.action;

import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.android.phone.inside.api.action.ActionEnum;
import com.alipay.android.phone.inside.api.container.DataProviderManager;
import com.alipay.android.phone.inside.api.container.ITinyAppInfoProvider;
import com.alipay.android.phone.inside.api.result.OperationResult;
import com.alipay.android.phone.inside.api.result.alipaytrusttoken.AlipayTrustTokenCode;
import com.alipay.android.phone.inside.commonbiz.action.SdkAction;
import com.alipay.android.phone.inside.framework.service.IInsideServiceCallback;
import com.alipay.android.phone.inside.framework.service.ServiceExecutor;
import com.alipay.android.phone.inside.log.api.LoggerFactory;
import com.alipay.android.phone.inside.main.action.utils.CommonUtil;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicBoolean;

public class AlipayTrustTokenAction implements SdkAction {

    public AlipayTrustTokenAction() {
    }

    @Override
    public String a() {
        return ActionEnum.ALIPAY_TRUST_TOKEN.getActionName();
    }

    @Override
    public OperationResult a(JSONObject jsonObject) {
        LoggerFactory.f().f("AlipayTrustTokenAction", "AlipayTrustTokenAction::startAction");
        // The flag is checked in a loop before each wait. A callback that fires before the wait
        // begins is therefore not missed, and a spurious wakeup simply waits again.
        final AtomicBoolean lock = new AtomicBoolean(false);
        // Defaulting to FAILED means any path that never reaches the success branch returns a
        // failure.
        final OperationResult result = new OperationResult<>(AlipayTrustTokenCode.FAILED, a());

        Bundle params = buildParams(jsonObject, getAppId());
        try {
            //call service
            callTrustTokenService(lock, result, params);
            //wait for the service callback
            synchronized (lock) {
                try {
                    while (!lock.get()) {
                        // The wait has no time limit, so this returns only after notifyWaiter has
                        // run on this lock.
                        lock.wait();
                    }
                } catch (Throwable e) {
                    // An interrupted wait forces FAILED on the returned result.
                    result.setCode(AlipayTrustTokenCode.FAILED);
                    LoggerFactory.e().a("openauth", "AFastOAuthWaitEx", e);
                }
            }

        } catch (Throwable e) {
            // The outer catch covers failures while starting the service call, and the result
            // keeps whatever code it held at that moment.
            LoggerFactory.e().a("fastoauth", "doAction", e);
            LoggerFactory.f().a("AlipayTrustTokenAction", e);
        }
        return result;
    }

    /**
     * The lock is typed Object, so notifyWaiter sets the flag only when it is actually given the
     * AtomicBoolean.
     */
    private void callTrustTokenService(final Object lock, final OperationResult<AlipayTrustTokenCode> result, Bundle params) {
        ServiceExecutor.a("ALIPAY_TRUST_TOKEN_SERVICE", params, new IInsideServiceCallback() {
            @Override
            public void onComplted(Object result) {
                // The cast assumes the service completes with a Bundle.
                handleResult((Bundle) result);
            }

            public void handleResult(Bundle bundle) {
                if (bundle != null) {
                    // TextUtils.equals tolerates a null resultCode, which falls through to the
                    // failure branch.
                    if (TextUtils.equals("RESULT_SUCCESS", bundle.getString("resultCode"))) {
                        result.setCode(AlipayTrustTokenCode.SUCCESS);
                        // Only the token is copied into a fresh Bundle before it goes to
                        // CommonUtil.a, so other keys returned by the service are not passed on.
                        Bundle tokenBundle = new Bundle();
                        tokenBundle.putString("alipayTrustToken", bundle.getString("alipayTrustToken"));
                        result.setResult(CommonUtil.a(tokenBundle));
                        notifyWaiter(lock);
                    } else {
                        result.setCode(AlipayTrustTokenCode.FAILED);
                        notifyWaiter(lock);
                    }
                } else {
                    result.setCode(AlipayTrustTokenCode.FAILED);
                    notifyWaiter(lock);
                }
            }

            @Override
            public void onException(Throwable throwable) {
                result.setCode(AlipayTrustTokenCode.FAILED);
                notifyWaiter(lock);
            }
        });
    }

    private Bundle buildParams(JSONObject jsonObject, String appID) {
        Bundle params = new Bundle();
        // With null input the site is "unknown". With input that lacks "site", optString yields an
        // empty string rather than null.
        String site = jsonObject != null ? jsonObject.optString("site") : "unknown";
        params.putString("appId", appID);
        params.putString("site", site);
        return params;
    }

    private String getAppId(){
        String appId = null;
        ITinyAppInfoProvider tinyAppInfoProvider = DataProviderManager.getInstance().getTinyAppInfoProvider();
        // When no tiny-app provider is registered, appId stays null and null is put into the
        // params.
        if (tinyAppInfoProvider != null){
            appId = tinyAppInfoProvider.getCurrentTinyAppInfo().getString("appId");
        }
        return appId;
    }
    void notifyWaiter(Object lock) {
        // Setting the flag and calling notifyAll under the same monitor keeps them atomic with
        // respect to the waiter's check-then-wait, and notifyAll wakes every thread waiting on
        // this lock.
        synchronized (lock) {
            LoggerFactory.f().b("AlipayTrustTokenAction", "lock notify");
            if (lock instanceof AtomicBoolean) {
                ((AtomicBoolean) lock).set(true);
            }
            lock.notifyAll();
        }
    }
}
