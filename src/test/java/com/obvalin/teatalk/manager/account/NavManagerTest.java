package com.obvalin.teatalk.manager.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dalnetix.cinclient.CinTestClient;
import com.obvalin.teatalk.config.SystemParamsConfig;
import com.obvalin.teatalk.manager.MemorySettings;
import com.obvalin.teatalk.settings.CommonSetting;
import com.obvalin.teatalkavsdk.CakeCallback;
import com.obvalin.teatalkavsdk.SDKApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import stubserver.im.ImAccessServer;

/** Job "navigation": NavManager asks the nav server replacement and keeps the IM address and service URLs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NavManagerTest {

    private final BlockingQueue<Object[]> results = new LinkedBlockingQueue<>();
    private ImAccessServer server;
    private CommonSetting settings;
    private String oldNav;
    private String oldAcp;

    @Before
    public void setUp() throws Exception {
        server = ImAccessServer.start(0);
        String host = "127.0.0.1:" + server.port();
        oldNav = SystemParamsConfig.NAV_ADDRESS_ARRAY[SystemParamsConfig.env_key];
        oldAcp = SystemParamsConfig.ACP_ADDRESS_ARRAY[SystemParamsConfig.env_key];
        assertTrue(SDKApp.app().setServerAddr(host, host));

        // The UI process keeps its settings in the core process (AIDL); here they live in memory.
        settings = MemorySettings.installInUi(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.close();
        SystemParamsConfig.NAV_ADDRESS_ARRAY[SystemParamsConfig.env_key] = oldNav;
        SystemParamsConfig.ACP_ADDRESS_ARRAY[SystemParamsConfig.env_key] = oldAcp;
    }

    private Object[] ensureNav(String number) throws InterruptedException {
        NavManager.getInstance().ensureNav(number,
                CinTestClient.recorder(CakeCallback.ISimpleCallBack.class, results));
        return results.poll(10, java.util.concurrent.TimeUnit.SECONDS);
    }

    @Test
    public void navReplyGivesImAddressAndUrlsAndIsNotAskedAgainSoon() throws Exception {
        Object[] result = ensureNav("13800000000");
        assertNotNull(result);
        assertEquals("onSuccess", result[0]);
        assertEquals(server.imAddress, settings.getServerIpEndPoint());
        assertEquals(ImAccessServer.DOMAIN, settings.getDomain());
        assertEquals("http://127.0.0.1:" + server.port() + "/fs", settings.getFileServiceUrl());
        assertEquals("http://127.0.0.1:" + server.port() + "/qr?c=", settings.getBaseQRUrl()); // header 9: the IM QR codes' base

        server.close();
        assertEquals("onSuccess", ensureNav(null)[0]); // kept within its interval, not asked again
    }

    @Test
    public void unreachableNavReportsErrorAndKeepsSettings() throws Exception {
        server.close();

        Object[] result = ensureNav(null);
        assertNotNull(result);
        assertEquals("onError", result[0]);
        assertNull(settings.getDomain());
    }
}
