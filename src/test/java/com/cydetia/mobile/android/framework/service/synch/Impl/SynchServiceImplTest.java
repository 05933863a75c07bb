package com.cydetia.mobile.android.framework.service.synch.Impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.base.cache.BaseApplication;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.model.update.UpdateBean;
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

/** Upgrade check (config synch is in InitActivityTest): the upgrade host is asked in clear and its offer is read. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SynchServiceImplTest {

    private SecureTestServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        SecureTestServer.reset();
        server = new SecureTestServer();
        context = RuntimeEnvironment.getApplication();
        server.handshake(context, "dp-1");
        CacheAppData.keep(context, "mobile.upgrade.host", server.url() + "/mobile/upgrade/check");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        SecureTestServer.reset();
    }

    @Test
    public void upgradeCheckSendsVersionToUpgradeHostAndReadsOffer() throws Exception {
        final JSONObject[] sent = new JSONObject[1];
        server.on("/upgrade/check", req -> {
            sent[0] = new JSONObject(req.body);
            return new Object[]{200, "{\"versionCode\":99,\"versionName\":\"9.9\",\"url\":\"" + server.url()
                    + "/app.apk\",\"forced\":true}"};
        });
        Map<String, Object> params = new HashMap<>();
        params.put("versionCode", 3);
        params.put("platform", "android");
        final Object[] got = new Object[1];
        new SynchServiceImpl(context).upgrade(params, new DataCallbackHandler<Void, Void, UpdateBean>() {
            @Override
            public void onSuccess(UpdateBean bean) {
                got[0] = bean;
            }

            @Override
            public void onError(AppException e) {
                got[0] = e;
            }
        });
        SecureTestServer.await(() -> got[0] != null);

        UpdateBean offer = (UpdateBean) got[0];
        assertEquals(99, offer.getVersionCode());
        assertTrue(offer.isForced());
        assertEquals(server.url() + "/app.apk", offer.getUrl());
        assertEquals(3, sent[0].getInt("versionCode"));
        assertEquals("android", sent[0].getString("platform"));
        assertEquals("/mobile/upgrade/check", server.last("/upgrade/check").path);
    }
}
