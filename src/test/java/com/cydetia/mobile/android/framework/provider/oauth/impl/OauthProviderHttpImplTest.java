package com.cydetia.mobile.android.framework.provider.oauth.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.mobile.android.base.cache.BaseApplication;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;
import com.cydetia.mobile.android.framework.provider.SecureTestServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Password login: the sealed token request to /oauth/sa/token and the answer to wrong credentials. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class OauthProviderHttpImplTest {

    private SecureTestServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        SecureTestServer.reset();
        server = new SecureTestServer();
        context = RuntimeEnvironment.getApplication();
        server.handshake(context, "dp-1");
        server.on("/oauth/sa/token", req -> {
            JSONObject p = new JSONObject(SecureTestServer.open(context, req.body));
            if (!"alice".equals(p.getString("username")) || !"cGF+c3M/d29yZA==".replace('+', '-').replace('/', '_')
                    .equals(p.getString("password")) || !"password".equals(p.getString("grant_type"))) {
                return new Object[]{401, SecureTestServer.seal(context,
                        "{\"C-API-Status\":\"01\",\"C-Response-Body\":\"{\\\"errorCode\\\":1003}\"}")};
            }
            return new Object[]{200, SecureTestServer.seal(context, SecureTestServer.ok(
                    "{\"access_token\":\"at-1\",\"refresh_token\":\"rt-1\",\"token_type\":\"bearer\",\"expires_in\":3600}"))};
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void passwordLoginGetsTokens() {
        AccessToken token = new OauthProviderHttpImpl(context).oauth("alice", "cGF+c3M/d29yZA==", server.url());

        assertEquals("at-1", token.getAccess_token());
        assertEquals("rt-1", token.getRefresh_token());
        SecureTestServer.Req req = server.last("/oauth/sa/token");
        assertEquals("/oauth/sa/token", req.path);
        assertFalse(req.body.contains("alice"));
    }

    @Test
    public void wrongPasswordIsReportedAsBadCredentials() {
        try {
            new OauthProviderHttpImpl(context).oauth("alice", "wrong", server.url());
            fail("login must fail");
        } catch (AppException e) {
            assertEquals(ErrorCode.e9000.code(), e.getErrorCode());
        }
    }
}
