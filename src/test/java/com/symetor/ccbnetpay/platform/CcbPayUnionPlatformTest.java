package com.symetor.ccbnetpay.platform;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import android.os.Looper;
import android.util.Log;

import com.symetor.ccbnetpay.message.CcbPayResultListener;

import com.symetor.fintech.app.productions.bjtga.ServicesAppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.paygate.PayGateServer;

/** UnionPay through CCB: the order goes to the pay gateway, which answers unpaid; without merchant string or activity it fails at once. */
@RunWith(ServicesAppTestRunner.class)
@Config(application = Application.class)
public class CcbPayUnionPlatformTest {
    private final List<String> failures = new ArrayList<>();
    private final CcbPayResultListener listener = new CcbPayResultListener() {
        @Override public void onSuccess(Map<String, String> result) { failures.add("success " + result); }
        @Override public void onFailed(String msg) { failures.add(msg); }
    };

    @Test
    public void readmeExampleSendsOrderToGatewayWhichAnswersUnpaid() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        PayGateServer gate = PayGateServer.start(9140);
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

            new CcbPayUnionPlatform.Builder()
                    .setActivity(activity)
                    .setParams("MERCHANTID=105000086510979&POSID=100001&BRANCHID=110000000&ORDERID=A0001&PAYMENT=0.01&CURCODE=01&TXCODE=520100")
                    .setListener(new CcbPayResultListener() {
                        @Override public void onSuccess(Map<String, String> result) { Log.i("pay", "paid " + result); }
                        @Override public void onFailed(String msg) { Log.i("pay", msg); }
                    })
                    .build().pay();

            for (int i = 0; i < 200 && ShadowLog.getLogsForTag("pay").isEmpty(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("订单未支付", ShadowLog.getLogsForTag("pay").get(0).msg);
            assertEquals("A0001", gate.orders().get(0).get("ORDERID"));
            assertEquals("UNION_PAY", gate.orders().get(0).get("PAYSTYLE"));
            assertEquals("订单未支付", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        } finally {
            gate.close();
        }
    }

    @Test
    public void emptyMerchantStringFailsWithoutRequest() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new CcbPayUnionPlatform.Builder().setActivity(activity).setParams("").setListener(listener).build().pay();

        assertEquals(1, failures.size());
        assertEquals("传入SDK的商户串不能为空!", failures.get(0));
    }

    @Test
    public void missingActivityFails() {
        new CcbPayUnionPlatform.Builder().setParams("MERCHANTID=1").setListener(listener).build().pay();

        assertEquals(1, failures.size());
        assertEquals("传入SDK的Activity不能为空!", failures.get(0));
    }
}
