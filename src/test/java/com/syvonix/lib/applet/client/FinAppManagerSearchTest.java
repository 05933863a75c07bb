package com.syvonix.lib.applet.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.syvonix.lib.applet.interfaces.FinCallback;
import com.syvonix.lib.applet.sdk.model.SearchAppletRequest;
import com.syvonix.lib.applet.sdk.model.SearchAppletResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

/** An applet search goes to the named store's server with the store's SDK key. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FinAppManagerSearchTest {
    private final List<String> seen = new CopyOnWriteArrayList<>();
    private final List<String> results = new CopyOnWriteArrayList<>();

    @Test
    public void searchRequestReachesStoreServer() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seen.add(exchange.getRequestURI().toString());
            seen.add(exchange.getRequestHeaders().getFirst("mop-sdk-key"));
            byte[] body = "{\"errcode\":\"OK\",\"data\":{}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String apiServer = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            FinAppConfig config = new FinAppConfig.Builder().setSdkKey("key-1").setSdkSecret("0123456789abcdef")
                    .setApiUrl(apiServer).build();
            new FinAppManager(RuntimeEnvironment.getApplication(), config).searchApplets(
                    new SearchAppletRequest(apiServer, "demo"), new FinCallback<SearchAppletResponse>() {
                        @Override public void onSuccess(SearchAppletResponse result) { results.add("ok"); }
                        @Override public void onError(int code, String error) { results.add(code + " " + error); }
                    });
            for (int i = 0; i < 250 && results.isEmpty(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            server.stop(0);
        }

        assertEquals("[ok]", results.toString());
        assertEquals(2, seen.size());
        assertEquals("/api/v1/mop/runtime/applet/search?text=demo", seen.get(0));
        assertEquals("key-1", seen.get(1));
    }
}
