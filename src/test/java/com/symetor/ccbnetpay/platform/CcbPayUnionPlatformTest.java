package com.symetor.ccbnetpay.platform;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.symetor.ccbnetpay.message.CcbPayResultListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** UnionPay through CCB: a payment without merchant string or activity fails to the listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CcbPayUnionPlatformTest {
    private final List<String> failures = new ArrayList<>();
    private final CcbPayResultListener listener = new CcbPayResultListener() {
        @Override public void onSuccess(Map<String, String> result) { failures.add("success " + result); }
        @Override public void onFailed(String msg) { failures.add(msg); }
    };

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
