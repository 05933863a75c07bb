package com.cydetia.mobile.android.framework.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cydetia.mobile.android.base.cache.BaseApplication;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.base.cache.SynchBasicKeeper;
import com.cydetia.mobile.android.framework.provider.SecureTestServer;
import com.cydetia.mobile.android.framework.security.util.ApiSecurityUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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

    private SecureTestServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        SecureTestServer.reset();
        server = new SecureTestServer();
        context = RuntimeEnvironment.getApplication();
        CacheAppData.keep(context, "mobile.synch.basic", server.url() + "/mobile/basic/synch");
        CacheAppData.keep(context, "mobile.security.publicKey", server.url() + "/security/gsp/getPublicKey");
        CacheAppData.keep(context, "mobile.security.transKey", server.url() + "/security/gsp/getTransKey");
        server.on("/basic/synch", req -> new Object[]{200, new JSONObject().put("mobileHost", server.url() + "/mobile")
                .put("visitShowType", 1).put("time", 1000L).toString()});
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        SecureTestServer.reset();
    }

    @Test
    public void handshakeStoresGatewayKeyAndDynamicPasswordThenStarts() throws Exception {
        final String[] negotiated = new String[1];
        server.on("/gsp/getPublicKey", req -> new Object[]{200,
                SecureTestServer.ok(new JSONObject().put("publicKey", server.publicKeyUrlSafe()).toString())});
        server.on("/gsp/getTransKey", req -> {
            negotiated[0] = server.openNegotiated(req.body);
            return new Object[]{200, SecureTestServer.ok("{\"dynamicPassword\":\"dp-1\"}")};
        });

        Startup activity = Robolectric.buildActivity(Startup.class).create().get();
        SecureTestServer.await(() -> activity.started);

        assertTrue(SynchBasicKeeper.exist(context));
        assertEquals(server.url() + "/mobile", CacheAppData.read(context, "mobile.host"));
        assertEquals("GET", server.last("/basic/synch").method);
        // the gateway sends URL-safe Base64; the app keeps the standard alphabet
        assertEquals(server.publicKeyUrlSafe().replace('-', '+').replace('_', '/'), ApiSecurityUtil.readPublicKey(context));
        // the trans-key request is SM2/SM4 sealed to the gateway key and carries the fixed parameters
        assertFalse(server.last("/gsp/getTransKey").body.contains("appSecret"));
        JSONObject params = new JSONObject(negotiated[0]);
        assertEquals("01", params.getString("passwordType"));
        assertEquals("YOUR_APP_SECRET", params.getString("appSecret"));
        assertNull(server.last("/gsp/getTransKey").header("C-Dynamic-Password"));
        assertEquals("dp-1", ApiSecurityUtil.getDynamicPassword(context));
        assertEquals(108, ApiSecurityUtil.readPrivateKey(context).length());
    }

    @Test
    public void refusedPublicKeyStopsStartupBeforeDynamicPassword() throws Exception {
        server.on("/gsp/getPublicKey", req -> new Object[]{200, "{\"C-API-Status\":\"01\"}"});

        Startup activity = Robolectric.buildActivity(Startup.class).create().get();
        SecureTestServer.await(() -> server.last("/gsp/getPublicKey") != null);
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertFalse(activity.started);
        assertNull(server.last("/gsp/getTransKey"));
        assertEquals("", ApiSecurityUtil.readPublicKey(context));
        assertNull(ApiSecurityUtil.getDynamicPassword(context));
    }
}
