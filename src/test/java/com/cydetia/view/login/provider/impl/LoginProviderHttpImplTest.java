package com.cydetia.view.login.provider.impl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cydetia.mobile.android.base.cache.BaseApplication;
import com.cydetia.mobile.android.framework.provider.ServerSession;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.other.cache.DJCacheUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.community.CommunityServer;

/** Gesture lock on the server: set, check, clear (the calls LockSetupActivity, LockActivity and the security settings make). */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class LoginProviderHttpImplTest {

    private CommunityServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = ServerSession.start(context);
        ServerSession.handshake(context);
        DJCacheUtil.keepToken(context, ProviderFactory.getOauthProvider(context).oauth("13800138000", "Sunny#2026", server.url()));
    }

    @After
    public void tearDown() throws Exception {
        ServerSession.stop(server);
    }

    @Test
    public void gestureSetCheckAndClear() {
        LoginProviderHttpImpl provider = new LoginProviderHttpImpl(context);

        assertTrue(provider.setGestureCode("p1", "14789").isSuccess());
        assertTrue(provider.checkGestureCode("p1", "14789").isSuccess());
        assertFalse(provider.checkGestureCode("p1", "12369").isSuccess());
        assertFalse(provider.checkGestureCode("p2", "14789").isSuccess());

        assertTrue(provider.gestureClear("p1").isSuccess());
        assertFalse(provider.checkGestureCode("p1", "14789").isSuccess());
    }
}
