package com.cydetia.view.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.view.main.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Launcher (real GlobalApplication): the privacy agreement comes first, and with nobody logged in
 * the splash leads to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void asksPrivacyConsentThenRoutesGuestToLogin() {
        // agreements synced earlier, none granted yet
        CacheAppData.keep(RuntimeEnvironment.getApplication(), "agreement.info",
                "{\"agLists\":[{\"agreementName\":\"用户协议\",\"id\":\"1\",\"agreementType\":1}]}");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // no access token and no enter type: the login screen follows after the splash delay
        splash.doStartActivity();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Intent login = null;
        for (Intent i; (i = shadowOf(splash).getNextStartedActivity()) != null; ) {
            assertNotEquals(MainActivity.class.getName(), i.getComponent().getClassName());
            if (LoginActivity.class.getName().equals(i.getComponent().getClassName())) login = i;
        }
        assertEquals(0, login.getIntExtra("from", -1)); // started from the desktop
    }
}
