package com.obvalin.eablib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dalnetix.cinclient.CinTestServer;
import com.obvalin.eablib.entity.PersonBasic;
import com.obvalin.eablib.entity.PersonPage;
import com.obvalin.teatalkavsdk.CakeCallback;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Job "enterprise address book": EABManager queries a local EAB server and parses its JSON. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EABManagerTest {

    private final BlockingQueue<String> queries = new LinkedBlockingQueue<>();
    private final BlockingQueue<Object[]> results = new LinkedBlockingQueue<>();
    private HttpServer server;
    private volatile int status = 200;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/mobile/im/ultra/org/person", ex -> {
            queries.add(ex.getRequestURI().getPath() + "?" + ex.getRequestURI().getRawQuery());
            byte[] body = ("{\"personID\":\"p-1\",\"name\":\"Ann\",\"deptID\":\"d-9\",\"userId\":5001}")
                    .getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(status, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        EABManager.getInstance().init("tok-9", "c-1", "p-0", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private Object[] awaitResult() throws InterruptedException {
        Object[] r = null;
        for (int i = 0; i < 200 && r == null; i++) {
            shadowOf(Looper.getMainLooper()).idle(); // callbacks are delivered on the main thread
            r = results.poll(50, TimeUnit.MILLISECONDS);
        }
        return r;
    }

    @SuppressWarnings("unchecked")
    private <T> CakeCallback.ICallBack<T> callback() {
        return CinTestServer.recorder(CakeCallback.ICallBack.class, results);
    }

    @Test
    public void personDetailIsParsedFromJson() throws Exception {
        EABManager.getInstance().getPersonDetail("p-1", this.<PersonBasic>callback());

        Object[] r = awaitResult();
        assertNotNull(r);
        assertEquals("onSuccess", r[0]);
        PersonBasic person = (PersonBasic) r[1];
        assertEquals("Ann", person.name);
        assertEquals("d-9", person.deptID);
        assertEquals(5001L, person.userId);
        String q = queries.poll();
        assertTrue(q, q.startsWith("/mobile/im/ultra/org/person/view?"));
        assertTrue(q, q.contains("communityID=c-1") && q.contains("personID=p-1") && q.contains("access_token=tok-9"));
    }

    @Test
    public void searchSendsEncodedNameAndServerErrorReachesCaller() throws Exception {
        status = 500;
        EABManager.getInstance().searchPerson("\u5f20 \u4e09", 1, 20, "d-9", this.<PersonPage>callback());

        Object[] r = awaitResult();
        assertNotNull(r);
        assertEquals("onError", r[0]);
        assertEquals(500, r[1]);
        String q = queries.poll();
        assertTrue(q, q.contains("name=" + URLEncoder.encode("\u5f20 \u4e09", "UTF-8")));
    }
}
