package com.cydetia.mobile.android.framework.service.synch.Impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.base.cache.BaseApplication;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.model.update.UpdateBean;
import com.cydetia.mobile.android.framework.provider.ServerSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.community.CommunityServer;

import java.util.HashMap;
import java.util.Map;

/** Upgrade check (config synch is in InitActivityTest): the upgrade host is asked in clear and its latest release is read. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SynchServiceImplTest {

    private CommunityServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = ServerSession.start(context);
    }

    @After
    public void tearDown() throws Exception {
        ServerSession.stop(server);
    }

    @Test
    public void upgradeCheckReadsLatestReleaseFromUpgradeHost() throws Exception {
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
        ServerSession.await(() -> got[0] != null);

        UpdateBean offer = (UpdateBean) got[0];
        assertEquals(1, offer.getVersionCode());
        assertEquals("1.0.0", offer.getVersionName());
        assertFalse(offer.isForced());
        assertEquals(server.url() + "/file/download?fileID=app", offer.getUrl());
    }
}
