package com.alipay.user.mobile.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.alipay.android.phone.inside.framework.LauncherApplication;
import com.alipay.android.phone.inside.framework.service.IInsideServiceCallback;
import com.alipay.user.mobile.context.AliuserLoginContext;

import com.symetor.fintech.app.productions.bjtga.ServicesAppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Token trust login: the login RPC stand-in fails, so the page tells the user, answers "cancel" to the inside callback and closes. */
@RunWith(ServicesAppTestRunner.class)
@Config(application = Application.class)
public class AlipayTokenTrustLoginActivityTest {

    @Test
    public void readmeExampleAnswersCancelWhenLoginGatewayFails() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        LauncherApplication.init(activity);
        AliuserLoginContext.setInsideCallback(new IInsideServiceCallback() {
            @Override public void onComplted(Object result) { Log.i("trustlogin", ((Bundle) result).getString("loginStatus")); }
            @Override public void onException(Throwable e) { Log.i("trustlogin", "error " + e); }
        });
        activity.startActivity(new Intent(activity, AlipayTokenTrustLoginActivity.class)
                .putExtra("openAuthToken", "token-from-alipay").putExtra("openAuthUserId", "2088000000000001")
                .putExtra("openAuthFrom", "app"));

        Intent started = shadowOf(activity).getNextStartedActivity();
        AlipayTokenTrustLoginActivity page = Robolectric.buildActivity(AlipayTokenTrustLoginActivity.class, started).setup().get();
        for (int i = 0; i < 200 && !page.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        assertEquals("cancel", ShadowLog.getLogsForTag("trustlogin").get(0).msg);
        assertEquals(page.getString(com.alipay.user.mobile.security.ui.R.string.alipay_security_connect_network_fail),
                ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }
}
