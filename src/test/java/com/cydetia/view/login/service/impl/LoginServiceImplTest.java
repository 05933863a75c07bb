package com.cydetia.view.login.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.base.cache.BaseApplication;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.provider.ServerSession;
import com.cydetia.mobile.esn.model.personInfo.MPersonCard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.community.CommunityServer;

/**
 * Password login of an account with no gesture set on the server (the login screen's test has one set and checks the
 * login itself): gesture state off, login device record.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class LoginServiceImplTest {

    private CommunityServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = ServerSession.start(context);
        ServerSession.handshake(context);
    }

    @After
    public void tearDown() throws Exception {
        ServerSession.stop(server);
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
        ServerSession.await(() -> got[0] != null);
        return got[0];
    }

    @Test
    public void loginWithNoGestureOnTheServerKeepsTheLockOffAndRecordsTheDevice() throws Exception {
        Object got = login("13800138000", "Sunny#2026");

        assertTrue(String.valueOf(got), got instanceof MPersonCard);
        assertEquals(0, CacheAppData.readInt(context, "p1_lockPattern", -1));
        assertFalse(CacheAppData.readBoolean(context, "p1_lock_key", true));
        ServerSession.await(() -> server.data().devices("p1").size() == 1);
        assertEquals(2, server.data().devices("p1").get(0).getAsJsonObject().get("deviceType").getAsInt());
    }
}
