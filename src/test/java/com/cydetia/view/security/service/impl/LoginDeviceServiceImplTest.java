package com.cydetia.view.security.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.base.cache.BaseApplication;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.provider.ServerSession;
import com.cydetia.mobile.android.framework.security.util.ApiSecurityUtil;
import com.cydetia.mobile.esn.model.common.MReturnObject;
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

/** Login devices over the security API (rename, delete): dynamic password expiry and retry, refused calls. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class LoginDeviceServiceImplTest {

    private CommunityServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = ServerSession.start(context);
        ServerSession.handshake(context);
        DJCacheUtil.keepToken(context, ProviderFactory.getOauthProvider(context).oauth("13800138000", "Sunny#2026", server.url()));
        ProviderFactory.getLoginDeviceProvider(context).addCurrentDevice();
    }

    @After
    public void tearDown() throws Exception {
        ServerSession.stop(server);
    }

    private Object call(boolean rename, String deviceID) throws Exception {
        final Object[] got = new Object[1];
        DefaultDataCallbackHandler<Void, Void, MReturnObject> handler = new DefaultDataCallbackHandler<Void, Void, MReturnObject>() {
            @Override
            public void onSuccess(MReturnObject result) {
                got[0] = result == null ? "null" : result;
            }

            @Override
            public void onError(AppException e) {
                got[0] = e;
            }
        };
        if (rename) new LoginDeviceServiceImpl(context).updateOneDeviceName(deviceID, "Work phone", handler);
        else new LoginDeviceServiceImpl(context).deleteOneDevice(deviceID, handler);
        ServerSession.await(() -> got[0] != null);
        return got[0];
    }

    @Test
    public void staleDynamicPasswordIsRenewedAndRenameRetried() throws Exception {
        ApiSecurityUtil.saveDynamicPassword(context, "stale");
        String deviceID = server.data().devices("p1").get(0).getAsJsonObject().get("deviceID").getAsString();

        Object got = call(true, deviceID);

        assertTrue(String.valueOf(got), got instanceof MReturnObject && ((MReturnObject) got).isSuccess());
        assertNotEquals("stale", ApiSecurityUtil.getDynamicPassword(context));
        assertEquals("Work phone", server.data().devices("p1").get(0).getAsJsonObject().get("deviceName").getAsString());
    }

    @Test
    public void deleteOfUnknownDeviceFailsWithServerErrorCode() throws Exception {
        Object got = call(false, "nope");

        assertTrue(String.valueOf(got), got instanceof AppException);
        assertEquals(2001, ((AppException) got).getErrorCode());
        assertEquals(404, ((AppException) got).getResponseCode());
        assertEquals(1, server.data().devices("p1").size());
    }
}
