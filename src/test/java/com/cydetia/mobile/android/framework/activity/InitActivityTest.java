package com.cydetia.mobile.android.framework.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.cydetia.mobile.android.base.cache.BaseApplication;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.provider.ServerSession;
import com.cydetia.mobile.android.framework.security.util.ApiSecurityUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.community.CommunityServer;

/** Startup handshake (its whole path runs in SplashActivityTest): a gateway that refuses its public key stops it before the dynamic password. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class InitActivityTest {

    /** The launcher's hooks; the app's SplashActivity fills the same three. */
    public static class Startup extends InitActivity {
        volatile boolean started;

        @Override
        protected void beforeProcess() {
        }

        @Override
        protected void doStartActivity() {
            started = true;
        }

        @Override
        protected void afterProcess() {
        }
    }

    private CommunityServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = ServerSession.start(context);
    }

    @After
    public void tearDown() throws Exception {
        ServerSession.stop(server);
    }

    @Test
    public void refusedPublicKeyStopsStartupBeforeDynamicPassword() throws Exception {
        CacheAppData.keep(context, "mobile.security.publicKey", server.url() + "/security/gsp/getPublicKey2");

        Startup activity = Robolectric.buildActivity(Startup.class).create().get();
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertFalse(activity.started);
        assertEquals("", ApiSecurityUtil.readPublicKey(context));
        assertNull(ApiSecurityUtil.getDynamicPassword(context));
    }
}
