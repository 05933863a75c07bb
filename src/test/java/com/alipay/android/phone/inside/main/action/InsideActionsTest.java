package com.alipay.android.phone.inside.main.action;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.Log;

import com.alipay.android.phone.inside.api.result.OperationResult;
import com.alipay.android.phone.inside.commonbiz.action.SdkAction;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The inside actions: each calls its service, the Alipay stand-in fails it, and the action returns its failure (init only logs them). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InsideActionsTest {

    @Test
    public void readmeExampleReturnsEachActionsFailure() throws Exception {
        JSONObject request = new JSONObject().put("site", "alipay");
        for (SdkAction action : new SdkAction[]{new AlipayTrustTokenAction(), new MYOAuthLoginAction(),
                new TransferSsoTokenCreatAction(), new BusQueryTicketAction(), new InsideInitAction(),
                new IotAdsDefaultPageAction(), new WangShangStartAction()}) {
            OperationResult result = action.doAction(request);
            Log.i("alipay", result.getActionName() + " " + result.getCode());
        }

        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("alipay")) {
            lines.add(item.msg.substring(item.msg.indexOf(' ') + 1));
        }
        assertEquals(List.of("FAILED", "FAILED", "FAILED", "FAILED", "SUCCESS", "FAIL", "FAILED"), lines);
    }
}
