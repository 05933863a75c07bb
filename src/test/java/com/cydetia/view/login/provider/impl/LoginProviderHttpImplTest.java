package com.cydetia.view.login.provider.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cydetia.mobile.android.base.cache.BaseApplication;
import com.cydetia.mobile.android.framework.provider.SecureTestServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/** Gesture lock on the server: set, check, clear (the calls LockSetupActivity, LockActivity and the security settings make). */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class LoginProviderHttpImplTest {

    private SecureTestServer server;
    private Context context;
    private final Map<String, String> gestures = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        SecureTestServer.reset();
        server = new SecureTestServer();
        context = RuntimeEnvironment.getApplication();
        server.handshake(context, "dp-1");
        server.on("/gesture/set", req -> {
            JSONObject p = new JSONObject(SecureTestServer.open(context, req.body));
            gestures.put(p.getString("customID") + "/" + p.getString("personID"), p.getString("guestrue"));
            return reply(true);
        });
        server.on("/gesture/validate", req -> {
            JSONObject p = new JSONObject(SecureTestServer.open(context, req.body));
            return reply(p.getString("guestrue").equals(gestures.get(p.getString("customID") + "/" + p.getString("personID"))));
        });
        server.on("/gesture/clear", req -> {
            JSONObject p = new JSONObject(SecureTestServer.open(context, req.body));
            gestures.remove(p.getString("customID") + "/" + p.getString("personID"));
            return reply(true);
        });
    }

    private Object[] reply(boolean success) throws Exception {
        return new Object[]{200, SecureTestServer.seal(context, SecureTestServer.ok("{\"success\":" + success + "}"))};
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        SecureTestServer.reset();
    }

    @Test
    public void gestureSetCheckAndClear() {
        LoginProviderHttpImpl provider = new LoginProviderHttpImpl(context);

        assertTrue(provider.setGestureCode("p1", "14789").isSuccess());
        assertEquals("14789", gestures.get("0/p1"));
        assertTrue(provider.checkGestureCode("p1", "14789").isSuccess());
        assertFalse(provider.checkGestureCode("p1", "12369").isSuccess());
        assertFalse(provider.checkGestureCode("p2", "14789").isSuccess());

        assertTrue(provider.gestureClear("p1").isSuccess());
        assertFalse(provider.checkGestureCode("p1", "14789").isSuccess());
        assertEquals("dp-1", server.last("/gesture/clear").header("C-Dynamic-Password"));
    }
}
