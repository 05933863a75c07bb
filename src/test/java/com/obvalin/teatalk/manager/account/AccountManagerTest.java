package com.obvalin.teatalk.manager.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dalnetix.cinclient.CinTestServer;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.dalnetix.cintransaction.cinmessage.CinResponse;
import com.dalnetix.util.CinBase64;
import com.obvalin.teatalk.config.SystemParamsConfig;
import com.obvalin.teatalk.manager.MemorySettings;
import com.obvalin.teatalkavsdk.CakeCallback;
import com.obvalin.teatalkavsdk.SDKApp;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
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
import java.util.concurrent.TimeUnit;

/** Job "account": an ACP request made through the annotated proxy, after nav, against a local ACP server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountManagerTest {

    private final BlockingQueue<String> queries = new LinkedBlockingQueue<>();
    private HttpServer server;
    private String oldNav;
    private String oldAcp;

    private static void reply(HttpExchange ex, CinMessage msg) throws java.io.IOException {
        byte[] body = CinBase64.encode(msg.toBytes()).getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String b64(String s) {
        return CinBase64.encode(s.getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void tearDown() {
        server.stop(0);
        SystemParamsConfig.NAV_ADDRESS_ARRAY[SystemParamsConfig.env_key] = oldNav;
        SystemParamsConfig.ACP_ADDRESS_ARRAY[SystemParamsConfig.env_key] = oldAcp;
    }

    @Test
    public void refusedPasswordLoginReportsServerTextToCaller() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/nav/nav", ex -> {
            CinResponse nav = new CinResponse((CinRequest) null);
            nav.addHeader(new CinHeader(CinMessage.HEADER_FROM, "127.0.0.1:9100"));
            nav.addHeader(new CinHeader((byte) 7, "im.test"));
            nav.addHeader(new CinHeader((byte) 8, "10655"));
            reply(ex, nav);
        });
        server.createContext("/logonbankuserbypwd", ex -> {
            queries.add(ex.getRequestURI().getRawQuery());
            CinResponse refused = new CinResponse(null, (byte) 0x81);
            refused.addBody("wrong password");
            reply(ex, refused);
        });
        server.start();
        String host = "127.0.0.1:" + server.getAddress().getPort();
        oldNav = SystemParamsConfig.NAV_ADDRESS_ARRAY[SystemParamsConfig.env_key];
        oldAcp = SystemParamsConfig.ACP_ADDRESS_ARRAY[SystemParamsConfig.env_key];
        SDKApp.app().setServerAddr(host, host);
        MemorySettings.installInUi(RuntimeEnvironment.getApplication());

        BlockingQueue<Object[]> results = new LinkedBlockingQueue<>();
        AccountManager.getInstance().login("13800000000", "secret", "cid-1",
                CinTestServer.recorder(CakeCallback.ISimpleCallBack.class, results));
        Object[] result = null;
        for (int i = 0; i < 200 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idle(); // the caller is answered on the main thread
            result = results.poll(50, TimeUnit.MILLISECONDS);
        }

        assertNotNull("no answer", result);
        assertEquals("onError", result[0]);
        assertEquals((int) (byte) 0x81, result[1]);
        assertEquals("4021:wrong password", result[2]);
        String query = queries.poll();
        assertNotNull(query);
        for (String part : new String[]{"na=" + b64("13800000000"), "pwd=" + b64("secret"), "cid=" + b64("cid-1"),
                "cver=android_1.0.0", "lv=1"}) {
            assertTrue(query, query.contains(part));
        }
    }
}
