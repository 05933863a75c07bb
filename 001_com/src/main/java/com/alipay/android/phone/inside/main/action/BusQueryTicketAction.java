/*
 * Queries bus tickets by passing the raw JSON input to the "BUS_CODE_PLUGIN_QUERY_TICKET" plugin
 * through ServiceExecutor.b. The plugin's textual "code" in the returned Bundle is mapped to a
 * BusTicketQueryCode. Input first goes through AuthParamsChecker. When checker.a returns true, the
 * plugin is not called and the result is built from PARAMS_ILLEGAL instead.
 */
package com.alipay.android.phone.inside.main.action;

import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.android.phone.inside.api.action.ActionEnum;
import com.alipay.android.phone.inside.api.result.OperationResult;
import com.alipay.android.phone.inside.api.result.buscode.BusTicketQueryCode;
import com.alipay.android.phone.inside.commonbiz.action.SdkAction;
import com.alipay.android.phone.inside.framework.service.ServiceExecutor;
import com.alipay.android.phone.inside.log.api.LoggerFactory;
import com.alipay.android.phone.inside.main.action.utils.AuthParamsChecker;

import org.json.JSONObject;

public class BusQueryTicketAction implements SdkAction {

    public BusQueryTicketAction() {
    }

    @Override
    public String a() {
        return ActionEnum.BUS_QUERY_TICKET_ACTION.getActionName();
    }

    @Override
    public OperationResult a(JSONObject jsonObject) {
        // Starts as SUCCESS, but every path below sets the code again.
        OperationResult result = new OperationResult<>(BusTicketQueryCode.SUCCESS, a());
        AuthParamsChecker checker = new AuthParamsChecker();
        if (checker.a(jsonObject)) {
            result = checker.a(result, BusTicketQueryCode.PARAMS_ILLEGAL);
        } else {
            try {
                Bundle queryTicketResult = (Bundle) ServiceExecutor
                        .b("BUS_CODE_PLUGIN_QUERY_TICKET", jsonObject);
                // A null Bundle throws here and is caught below, so the query ends as FAILED.
                String code = queryTicketResult.getString("code");
                String value = queryTicketResult.getString("value");
                // The four known codes map one to one. Any other or missing code becomes FAILED,
                // so "TIMEOUT" gives FAILED while its value is still attached.
                if(TextUtils.equals(code, "SUCCESS"))
                {
                    result.setCode(BusTicketQueryCode.SUCCESS);
                }
                else if(TextUtils.equals(code, "FAILED"))
                {
                    result.setCode(BusTicketQueryCode.FAILED);
                }
                else if(TextUtils.equals(code, "UNAUTH"))
                {
                    result.setCode(BusTicketQueryCode.UNAUTH);
                }
                else if(TextUtils.equals(code, "NOCARD"))
                {
                    result.setCode(BusTicketQueryCode.NOCARD);
                }
                else
                {
                    result.setCode(BusTicketQueryCode.FAILED);
                }
                // The plugin's "value" is attached on every non-throwing path, whatever the code.
                result.setResult(value);
            } catch (Throwable e) {
                result.setCode(BusTicketQueryCode.FAILED);
                LoggerFactory.f().c("inside", e);
            }
        }
        return result;
    }
}
