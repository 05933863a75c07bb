/*
 * Forwards the request JSON to a plugin service synchronously and maps the returned Bundle's code
 * string onto a WangShangOperationCode, passing its result string through unchanged.
 */
package com.alipay.android.phone.inside.main.action;

import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.android.phone.inside.api.action.ActionEnum;
import com.alipay.android.phone.inside.api.result.OperationResult;
import com.alipay.android.phone.inside.api.result.wangshang.WangShangOperationCode;
import com.alipay.android.phone.inside.commonbiz.action.SdkAction;
import com.alipay.android.phone.inside.framework.service.ServiceExecutor;
import com.alipay.android.phone.inside.log.api.LoggerFactory;

import org.json.JSONObject;

public class WangShangStartAction implements SdkAction {

    @Override
    public String getActionName() {
        return ActionEnum.WANG_SHANG_START_ACTION.getActionName();
    }

    @Override
    public OperationResult doAction(JSONObject request) {
        // Starts as FAILED so that any throw before a code is set still reports failure.
        OperationResult result = new OperationResult(WangShangOperationCode.FAILED, getActionName());
        try {
            // 调用插件中的service
            Bundle bundle = (Bundle) ServiceExecutor.startServiceForResult("GENERAL_H5BIZ_PLUGIN_START", request);
            // A null bundle makes this call throw NullPointerException, which the catch below
            // turns into FAILED.
            String code = bundle.getString("code");
            String retI = bundle.getString("result");
            // TextUtils.equals tolerates a null code, which, like any value other than the two
            // listed, maps to FAILED.
            if (TextUtils.equals(code, "SUCCESS")) {
                result.setCode(WangShangOperationCode.SUCCESS);
            } else if (TextUtils.equals(code, "PARAMS_ERROR")) {
                result.setCode(WangShangOperationCode.PARAMS_ILLEGAL);
            } else {
                result.setCode(WangShangOperationCode.FAILED);
            }
            // The payload is passed on for failure codes too.
            result.setResult(retI);
        } catch (Throwable e) {
            result.setCode(WangShangOperationCode.FAILED);
            LoggerFactory.getExceptionLogger().error("main", "WangShangStartActionEx", e);
        }
        return result;

    }

}
