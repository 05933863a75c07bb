package com.cydetia.view.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.provider.ServerSession;
import com.cydetia.mobile.android.framework.security.util.ApiSecurityUtil;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.ui.MainActivityTest;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.component.webview.ui.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.community.CommunityServer;

/**
 * Launcher (real GlobalApplication) against the server replacement: a new user is first asked for the privacy agreement
 * (the app's built-in agreements, app code 149), before any request; once agreed, the start shakes hands and leads a guest
 * to the login screen. The start-up ad it keeps opens its page on a tap.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private CommunityServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = ServerSession.start(app);
    }

    @After
    public void tearDown() throws Exception {
        ServerSession.stop(server);
    }

    /** Lets the splash run on until it starts the login screen; answers that intent. */
    private static Intent awaitLogin(Activity splash) throws Exception {
        final Intent[] login = new Intent[1];
        ServerSession.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Intent i; (i = shadowOf(splash).getNextStartedActivity()) != null; ) {
                if (LoginActivity.class.getName().equals(i.getComponent().getClassName())) login[0] = i;
            }
            return login[0] != null;
        });
        return login[0];
    }

    @Test
    public void firstStartAsksForPrivacyAgreementThenHandshakeAndLogin() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) privacy.findViewById(R.id.dialog_message)).getText().toString().contains("《个人信息保护政策》"));
        assertNull(ApiSecurityUtil.getDynamicPassword(app)); // nothing asked of the server yet
        privacy.findViewById(R.id.button_pos).performClick();

        Intent login = awaitLogin(splash);
        assertEquals(0, login.getIntExtra("from", -1)); // started from the desktop
        assertNotNull(ApiSecurityUtil.getDynamicPassword(app));
    }

    @Test
    public void aTapOnTheKeptStartAdOpensItsPage() throws Exception {
        ServerSession.handshake(app);
        // the ad that an earlier start fetched and keeps, shown by the ad screen
        CacheAppData.keep(app, "ad_native_cache", JSONUtil.toJSON(ProviderFactory.getAdProvider(app).getCurrentAd(null, Configuration.getCustomID(app))));
        AdShowActivity ad = Robolectric.buildActivity(AdShowActivity.class).setup().get();
        ad.findViewById(R.id.iv_ad_view).performClick();
        Intent web = MainActivityTest.started(WebActivity.class);
        try (java.io.InputStream in = new java.net.URL(web.getStringExtra("web_url")).openStream()) {
            String page = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            assertTrue(page, page.contains("<h1>社区义诊</h1>") && page.contains("社区广场免费测血压"));
        }
    }
}
