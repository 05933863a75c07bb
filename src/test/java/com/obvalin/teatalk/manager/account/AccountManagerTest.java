package com.obvalin.teatalk.manager.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dalnetix.cinclient.CinTestClient;
import com.obvalin.teatalk.config.SystemParamsConfig;
import com.obvalin.teatalk.manager.MemorySettings;
import com.obvalin.teatalkavsdk.CakeCallback;
import com.obvalin.teatalkavsdk.SDKApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubserver.im.ImAccessServer;

/** Job "account": an ACP request made through the annotated proxy, after nav, against the access server replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountManagerTest {

    private ImAccessServer server;
    private String oldNav;
    private String oldAcp;

    @After
    public void tearDown() {
        server.close();
        SystemParamsConfig.NAV_ADDRESS_ARRAY[SystemParamsConfig.env_key] = oldNav;
        SystemParamsConfig.ACP_ADDRESS_ARRAY[SystemParamsConfig.env_key] = oldAcp;
    }

    @Test
    public void tokenTheCommunityServerNeverIssuedIsRefused() throws Exception {
        server = ImAccessServer.start(0);
        String host = "127.0.0.1:" + server.port();
        oldNav = SystemParamsConfig.NAV_ADDRESS_ARRAY[SystemParamsConfig.env_key];
        oldAcp = SystemParamsConfig.ACP_ADDRESS_ARRAY[SystemParamsConfig.env_key];
        SDKApp.app().setServerAddr(host, host);
        MemorySettings.installInUi(RuntimeEnvironment.getApplication());

        BlockingQueue<Object[]> results = new LinkedBlockingQueue<>();
        AccountManager.getInstance().login("app-token-1", "cid-1",
                CinTestClient.recorder(CakeCallback.ISimpleCallBack.class, results));
        Object[] result = null;
        for (int i = 0; i < 200 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idle(); // the caller is answered on the main thread
            result = results.poll(50, TimeUnit.MILLISECONDS);
        }

        assertNotNull("no answer", result);
        assertEquals("onError", result[0]);
        assertEquals((int) (byte) 0x81, result[1]);
        assertEquals("4021:token not issued", result[2]);
        assertEquals(0, server.userIdOf("app-token-1"));
    }
}
