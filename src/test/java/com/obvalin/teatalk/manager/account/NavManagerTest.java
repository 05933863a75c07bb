package com.obvalin.teatalk.manager.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dalnetix.cinclient.CinTestServer;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.dalnetix.cintransaction.cinmessage.CinResponse;
import com.dalnetix.util.CinBase64;
import com.obvalin.teatalk.config.SystemParamsConfig;
import com.obvalin.teatalk.manager.MemorySettings;
import com.obvalin.teatalk.settings.CommonSetting;
import com.obvalin.teatalkavsdk.CakeCallback;
import com.obvalin.teatalkavsdk.SDKApp;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/** Job "navigation": NavManager asks a local nav server and keeps the IM address and service URLs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NavManagerTest {

    private final BlockingQueue<String> queries = new LinkedBlockingQueue<>();
    private final BlockingQueue<Object[]> results = new LinkedBlockingQueue<>();
    private HttpServer server;
    private CinMessage reply;
    private CommonSetting settings;
    private String oldNav;
    private String oldAcp;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/nav/nav", exchange -> {
            queries.add(exchange.getRequestURI().getRawQuery());
            byte[] body = CinBase64.encode(reply.toBytes()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String host = "127.0.0.1:" + server.getAddress().getPort();
        oldNav = SystemParamsConfig.NAV_ADDRESS_ARRAY[SystemParamsConfig.env_key];
        oldAcp = SystemParamsConfig.ACP_ADDRESS_ARRAY[SystemParamsConfig.env_key];
        assertTrue(SDKApp.app().setServerAddr(host, host));

        // The UI process keeps its settings in the core process (AIDL); here they live in memory.
        settings = MemorySettings.installInUi(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop(0);
        SystemParamsConfig.NAV_ADDRESS_ARRAY[SystemParamsConfig.env_key] = oldNav;
        SystemParamsConfig.ACP_ADDRESS_ARRAY[SystemParamsConfig.env_key] = oldAcp;
    }

    private Object[] ensureNav(String number) throws InterruptedException {
        NavManager.getInstance().ensureNav(number,
                CinTestServer.recorder(CakeCallback.ISimpleCallBack.class, results));
        return results.poll(10, java.util.concurrent.TimeUnit.SECONDS);
    }

    @Test
    public void navReplyGivesImAddressAndUrlsAndIsNotAskedAgainSoon() throws Exception {
        CinResponse ok = new CinResponse((CinRequest) null);
        ok.addHeader(new CinHeader(CinMessage.HEADER_FROM, "127.0.0.1:9100"));
        ok.addHeader(new CinHeader((byte) 7, "im.test"));
        ok.addHeader(new CinHeader((byte) 8, "10655"));
        ok.addHeader(new CinHeader((byte) 26, "http://127.0.0.1:9101/crash"));
        ok.addHeader(new CinHeader((byte) 96, "http://127.0.0.1:9102/file"));
        reply = ok;

        Object[] result = ensureNav("13800000000");
        assertNotNull(result);
        assertEquals("onSuccess", result[0]);
        String query = queries.poll();
        assertTrue(query, query.contains("cver=android_1.0.0"));
        assertTrue(query, query.contains("id=" + CinBase64.encode("13800000000".getBytes())));
        assertEquals("127.0.0.1:9100", settings.getServerIpEndPoint());
        assertEquals("im.test", settings.getDomain());
        assertEquals("http://127.0.0.1:9101/crash", settings.getCrashUrl());
        assertEquals("http://127.0.0.1:9102/file", settings.getFileServiceUrl());

        assertEquals("onSuccess", ensureNav(null)[0]);
        assertNull("nav asked again within its interval", queries.poll());
    }

    @Test
    public void refusedNavReportsErrorAndKeepsSettings() throws Exception {
        reply = new CinResponse(null, (byte) 0x81);

        Object[] result = ensureNav(null);
        assertNotNull(result);
        assertEquals("onError", result[0]);
        assertEquals((int) (byte) 0x81, result[1]);
        assertNull(settings.getDomain());
    }
}
