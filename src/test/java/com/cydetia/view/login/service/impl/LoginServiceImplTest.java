package com.cydetia.view.login.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.mobile.android.base.cache.BaseApplication;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.provider.SecureTestServer;
import com.cydetia.mobile.esn.model.personInfo.MPersonCard;
import com.cydetia.view.other.cache.DJCacheUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Password login: sealed token request, current person, gesture status, login device record; and the answer to
 * wrong credentials.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class LoginServiceImplTest {

    private SecureTestServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        SecureTestServer.reset();
        server = new SecureTestServer();
        context = RuntimeEnvironment.getApplication();
        server.handshake(context, "dp-1");
        CacheAppData.keep(context, "oauth.host", server.url() + "/oauth");
        server.on("/oauth/sa/token", req -> {
            JSONObject p = new JSONObject(SecureTestServer.open(context, req.body));
            if (!"alice".equals(p.getString("username")) || !"cGF-c3M_d29yZA==".equals(p.getString("password"))
                    || !"password".equals(p.getString("grant_type"))) {
                return new Object[]{401, SecureTestServer.seal(context,
                        "{\"C-API-Status\":\"01\",\"C-Response-Body\":\"{\\\"errorCode\\\":1003}\"}")};
            }
            return new Object[]{200, SecureTestServer.seal(context, SecureTestServer.ok(
                    "{\"access_token\":\"at-1\",\"refresh_token\":\"rt-1\",\"expires_in\":3600}"))};
        });
        server.on("/person/current", req -> {
            boolean ok = "at-1".equals(new JSONObject(SecureTestServer.open(context, req.body)).getString("access_token"));
            return new Object[]{200, SecureTestServer.seal(context, ok
                    ? SecureTestServer.ok("{\"pID\":\"p1\",\"pName\":\"Alice\",\"cID\":\"c1\"}") : "{\"C-API-Status\":\"01\"}")};
        });
        server.on("/gesture/status", req -> new Object[]{200, SecureTestServer.seal(context,
                SecureTestServer.ok("{\"success\":true,\"content\":{\"exist\":true,\"open\":true}}"))});
        server.on("/loginDevice/add", req -> new Object[]{200, SecureTestServer.seal(context, SecureTestServer.ok("1"))});
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        SecureTestServer.reset();
    }

    private Object login(String user, String password) throws Exception {
        final Object[] got = new Object[1];
        new LoginServiceImpl(context).login(user, password, "1.0", new DataCallbackHandler<Void, Void, MPersonCard>() {
            @Override
            public void onSuccess(MPersonCard card) {
                got[0] = card;
            }

            @Override
            public void onError(AppException e) {
                got[0] = e;
            }
        });
        SecureTestServer.await(() -> got[0] != null);
        return got[0];
    }

    @Test
    public void passwordLoginKeepsTokenPersonAndGestureStateAndRecordsDevice() throws Exception {
        Object got = login("alice", "cGF+c3M/d29yZA==");

        assertTrue(String.valueOf(got), got instanceof MPersonCard);
        assertEquals("p1", ((MPersonCard) got).getpID());
        assertEquals("at-1", DJCacheUtil.readToken());
        assertEquals("p1", DJCacheUtil.readPersonID());
        assertEquals("c1", DJCacheUtil.readCommunityID());
        assertEquals(1, CacheAppData.readInt(context, "p1_lockPattern", -1));
        assertTrue(CacheAppData.readBoolean(context, "p1_lock_key", false));
        assertFalse(server.last("/oauth/sa/token").body.contains("alice"));
        SecureTestServer.await(() -> server.last("/loginDevice/add") != null);
        JSONObject device = new JSONObject(SecureTestServer.open(context, server.last("/loginDevice/add").body));
        assertEquals(2, device.getInt("deviceType"));
        assertEquals("at-1", device.getString("access_token"));
    }

    @Test
    public void wrongPasswordIsBadCredentialsAndKeepsNobodyLoggedIn() throws Exception {
        Object got = login("alice", "wrong");

        assertTrue(String.valueOf(got), got instanceof AppException);
        assertEquals(ErrorCode.e9000.code(), ((AppException) got).getErrorCode());
        assertNull(DJCacheUtil.readPersonID());
        assertNull(server.last("/person/current"));
    }
}
