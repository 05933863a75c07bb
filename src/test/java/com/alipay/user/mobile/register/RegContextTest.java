package com.alipay.user.mobile.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alipay.user.mobile.register.ui.RegPurePhoneActivity;

import com.symetor.fintech.app.productions.bjtga.ServicesAppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Registration: goReg opens the register page, whose server stand-in is unreachable, so the page says so and closes. */
@RunWith(ServicesAppTestRunner.class)
@Config(application = Application.class)
public class RegContextTest {

    @Test
    public void readmeExampleOpensRegisterPage() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        RegContext.getInstance().goReg(activity, null, null);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegPurePhoneActivity.class.getName(), started.getComponent().getClassName());
        RegPurePhoneActivity page = Robolectric.buildActivity(RegPurePhoneActivity.class, started).setup().get();
        assertEquals(page.getString(com.alipay.user.mobile.security.ui.R.string.alipay_security_connect_network_fail),
                ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }
}
