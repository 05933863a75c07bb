/*
 * Calls the "IOT_ADS_PLUGIN_PAY_RESULT_DFAULT" plugin with the raw JSON and turns its Bundle into
 * an OperationResult. The code defaults to FAIL and becomes SUCCESS only when the returned "code"
 * is exactly "SUCCESS". Any thrown error is logged and leaves the default in place.
 */
package com.alipay.android.phone.inside.main.action;

import android.os.Bundle;

import com.alipay.android.phone.inside.api.action.ActionEnum;
import com.alipay.android.phone.inside.api.result.OperationResult;
import com.alipay.android.phone.inside.api.result.iotads.IotAdsDefaultPageCode;
import com.alipay.android.phone.inside.commonbiz.action.SdkAction;
import com.alipay.android.phone.inside.framework.service.ServiceExecutor;
import com.alipay.android.phone.inside.log.api.LoggerFactory;

import org.json.JSONObject;

public class IotAdsDefaultPageAction implements SdkAction {
    @Override
    public String a() {
        return ActionEnum.IOT_ADS_RESULT_PAGE_DEFAULT.getActionName();
    }

    @Override
    public OperationResult a(JSONObject jsonObject) {
        OperationResult operationResult = new OperationResult<>(IotAdsDefaultPageCode.FAIL, a());
        try {
            //invoke plugin
            Bundle resultBundle =  (Bundle) ServiceExecutor.b("IOT_ADS_PLUGIN_PAY_RESULT_DFAULT", jsonObject);
            // A null Bundle leaves FAIL with no result value.
            if(resultBundle != null){
                String code = resultBundle.getString("code");
                if("SUCCESS".equals(code)){
                    operationResult.setCode(IotAdsDefaultPageCode.SUCCESS);
                }
                // The "value" is attached even when the code is not "SUCCESS", so a caller can
                // receive a payload together with FAIL.
                operationResult.setResult(resultBundle.getString("value"));
            }
        } catch (Throwable e) {
            LoggerFactory.e().a("iotads", "defaultPageEx", e);
        }
        return operationResult;
    }

}
