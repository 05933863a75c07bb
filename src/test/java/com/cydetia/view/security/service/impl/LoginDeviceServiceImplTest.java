package com.cydetia.view.security.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.base.cache.BaseApplication;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.provider.SecureTestServer;
import com.cydetia.mobile.android.framework.security.util.ApiSecurityUtil;
import com.cydetia.mobile.esn.model.common.MReturnObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Login devices over the security API (rename, delete): dynamic password expiry and retry, refused calls. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class LoginDeviceServiceImplTest {

    private SecureTestServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        SecureTestServer.reset();
        server = new SecureTestServer();
        context = RuntimeEnvironment.getApplication();
        server.handshake(context, "dp-1");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        SecureTestServer.reset();
    }

    @Test
    public void expiredDynamicPasswordIsRenewedAndRenameRetried() throws Exception {
        server.on("/gsp/getTransKey", req -> new Object[]{200, SecureTestServer.ok("{\"dynamicPassword\":\"dp-2\"}")});
        server.on("/loginDevice/updateName", req -> {
            if ("dp-1".equals(req.header("C-Dynamic-Password"))) {
                return new Object[]{200, "{\"C-API-Status\":\"01\",\"C-Response-Code\":\"XSSGW0010003\"}"};
            }
            JSONObject p = new JSONObject(SecureTestServer.open(context, req.body));
            boolean ok = "d1".equals(p.getString("deviceID")) && "Work phone".equals(p.getString("deviceName"));
            return new Object[]{200, SecureTestServer.seal(context, SecureTestServer.ok("{\"success\":" + ok + "}"))};
        });
        final Object[] got = new Object[1];
        new LoginDeviceServiceImpl(context).updateOneDeviceName("d1", "Work phone",
                new DefaultDataCallbackHandler<Void, Void, MReturnObject>() {
                    @Override
                    public void onSuccess(MReturnObject result) {
                        got[0] = result;
                    }

                    @Override
                    public void onError(AppException e) {
                        got[0] = e;
                    }
                });
        SecureTestServer.await(() -> got[0] != null);

        assertTrue(String.valueOf(got[0]), got[0] instanceof MReturnObject && ((MReturnObject) got[0]).isSuccess());
        assertEquals("dp-2", ApiSecurityUtil.getDynamicPassword(context));
        long tries = server.requests.stream().filter(r -> r.path.endsWith("/updateName")).count();
        assertEquals(2, tries);
        assertEquals("dp-2", server.last("/updateName").header("C-Dynamic-Password"));
    }

    @Test
    public void deleteFailsWithServerErrorCodeWhenGatewayRefuses() throws Exception {
        server.on("/loginDevice/delete", req -> new Object[]{500, SecureTestServer.seal(context,
                "{\"C-API-Status\":\"01\",\"C-Response-Body\":\"{\\\"errorCode\\\":2001}\"}")});
        final Object[] got = new Object[1];
        new LoginDeviceServiceImpl(context).deleteOneDevice("d1", new DefaultDataCallbackHandler<Void, Void, MReturnObject>() {
            @Override
            public void onSuccess(MReturnObject result) {
                got[0] = result == null ? "null" : result;
            }

            @Override
            public void onError(AppException e) {
                got[0] = e;
            }
        });
        SecureTestServer.await(() -> got[0] != null);

        assertTrue(String.valueOf(got[0]), got[0] instanceof AppException);
        assertEquals(2001, ((AppException) got[0]).getErrorCode());
        assertEquals(500, ((AppException) got[0]).getResponseCode());
    }
}
