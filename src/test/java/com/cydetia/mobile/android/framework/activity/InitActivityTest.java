package com.cydetia.mobile.android.framework.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cydetia.mobile.android.base.cache.BaseApplication;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.base.cache.SynchBasicKeeper;
import com.cydetia.mobile.android.framework.provider.ServerSession;
import com.cydetia.mobile.android.framework.security.util.ApiSecurityUtil;
import com.cydetia.view.main.provider.ProviderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.community.CommunityServer;

/** Startup handshake: config synch, then the gateway public key, then the dynamic password, then the next screen. */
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
        server.close();
        ServerSession.reset();
    }

    @Test
    public void handshakeKeepsGatewayKeyAndDynamicPasswordThenStartsAndSealedCallsWork() throws Exception {
        Startup activity = Robolectric.buildActivity(Startup.class).create().get();
        ServerSession.await(() -> activity.started);

        assertTrue(SynchBasicKeeper.exist(context));
        assertEquals(server.url(), CacheAppData.read(context, "mobile.host"));
        // the gateway sends URL-safe Base64; the app keeps the standard alphabet (the synch sent the same key)
        assertEquals(CacheAppData.read(context, "mobile.dcs.pubkey"), ApiSecurityUtil.readPublicKey(context));
        assertFalse(ApiSecurityUtil.readPublicKey(context).contains("_"));
        assertNotNull(ApiSecurityUtil.getDynamicPassword(context));
        assertEquals(108, ApiSecurityUtil.readPrivateKey(context).length());
        // the gateway opens what is sealed with the negotiated work key, and the app opens its sealed answer
        assertNotNull(ProviderFactory.getOauthProvider(context).oauth("13800138000", "Sunny#2026", server.url()).getAccess_token());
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
