/*
 * Runs the SDK start-up steps in a fixed order: the wallet app info report, then the ext service
 * preload, then the config preload. Each step goes through ServiceExecutor.a by name inside its
 * own try/catch. A failure is therefore only logged, and neither stops the later steps nor changes
 * the outcome.
 */
package com.alipay.android.phone.inside.main.action;

import android.os.Bundle;

import com.alipay.android.phone.inside.api.action.ActionEnum;
import com.alipay.android.phone.inside.api.result.OperationResult;
import com.alipay.android.phone.inside.api.result.insideinit.InsideInitCode;
import com.alipay.android.phone.inside.commonbiz.action.SdkAction;
import com.alipay.android.phone.inside.framework.service.ServiceExecutor;
import com.alipay.android.phone.inside.log.api.LoggerFactory;

import org.json.JSONObject;

public class InsideInitAction implements SdkAction {

    public InsideInitAction() {
    }

    @Override
    public String a() {
        return ActionEnum.INSIDE_INIT.getActionName();
    }

    @Override
    public OperationResult<InsideInitCode> a(JSONObject jsonObject) {
        LoggerFactory.f().f("InsideInitAction", "InsideInitAction::startAction");
        // Created as SUCCESS and never changed, so callers cannot tell from it whether any step
        // failed.
        final OperationResult<InsideInitCode> result = new OperationResult<>(InsideInitCode.SUCCESS, a());

        //上报钱包app信息
        try {
            ServiceExecutor.a("COMMONBIZ_SERVICE_WALLETAPP_INFO_REPORT", null);
        } catch (Throwable throwable) {
            LoggerFactory.f().b("InsideInitAction", "report wallet app info error:", throwable);
        }
        // The ext service is preloaded before the dynamic config.
        preLoadExtService();
        preLoadConfig();

        return result;
    }

    private void preLoadConfig() {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("configName", "MPLOGIN_X_NEEDLOGIN_RPC_LIST");
            ServiceExecutor.a("CONFIG_PLUGIN_DYNAMI_CCONFIG_LOAD", null);
        } catch (Throwable t) {
            LoggerFactory.f().b("InsideInitAction", "preLoadConfig", t);
        }
    }

    /**
     * This method is public and swallows its own errors, so calling it outside the init action
     * cannot throw.
     */
    public void preLoadExtService() {
        try {
            ServiceExecutor.a("ALI_OPEN_SERVICE_EXT_S", null);
        } catch (Throwable t) {
            LoggerFactory.f().b("InsideInitAction", "preLoadExtService", t);
        }
    }
}
