package com.garvenia.ccbsharedpursesdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.util.Log;

import com.symetor.fintech.app.productions.bjtga.ServicesAppTestRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stubserver.paygate.PayGateServer;

/** The shared purse pay: the merchant string goes to the pay gateway, whose unpaid answer reaches the listener as it is. */
@RunWith(ServicesAppTestRunner.class)
@Config(application = Application.class)
public class CcbSharedPursePayTest {

    @Test
    public void readmeExampleSendsOrderToGatewayWhichAnswersUnpaid() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        PayGateServer gate = PayGateServer.start(9140);
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

            new CcbSharedPursePay.Builder()
                    .setActivity(activity)
                    .setParams("MERCHANTID=105000086510979&POSID=100001&BRANCHID=110000000&ORDERID=B0001&PAYMENT=0.01&TXCODE=530551")
                    .setListener(result -> Log.i("purse", result))
                    .build().pay();

            for (int i = 0; i < 200 && ShadowLog.getLogsForTag("purse").isEmpty(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            JSONObject answer = new JSONObject(ShadowLog.getLogsForTag("purse").get(0).msg);
            assertEquals("UNPAID", answer.getString("ERRCODE"));
            assertEquals("B0001", answer.getString("ORDERID"));
            assertEquals("V6", gate.orders().get(0).get("CCB_IBSVersion"));
        } finally {
            gate.close();
        }
    }

    @Test
    public void payStartedOffTheMainThreadClosesItsLoadingDialogWhenItFailsAtOnce() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Thread worker = new Thread(() -> new CcbSharedPursePay.Builder()
                .setActivity(activity)
                .setParams("")
                .setListener(result -> Log.i("purse", result))
                .build().pay());
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("-1", new JSONObject(ShadowLog.getLogsForTag("purse").get(0).msg).getString("ERRCODE"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
