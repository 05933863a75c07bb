package com.velnotra.platform.jump.app.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.velnotra.platform.jump.app.store.bean.StoreCallBackInfo;
import com.velnotra.platform.jump.app.store.bean.builder.StoreRequestBuilder;
import com.velnotra.platform.jump.app.store.listener.OnStoreReadyListener;
import com.velnotra.platform.jump.app.store.utils.StoreFileHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

/**
 * The store flow of the jump platform: POST gsp/op0302 for the applet's info, then the framework download, checked by
 * its MD5, against a store server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoreManagerTest {

    private static final byte[] FRAMEWORK = "framework-zip-bytes".getBytes(StandardCharsets.UTF_8);

    private HttpServer server;
    private String baseUrl;
    private volatile String infoRequest;
    private volatile String frameworkMd5;

    private StoreCallBackInfo success;
    private Integer errorCode;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/gsp/op0302", exchange -> {
            infoRequest = read(exchange.getRequestBody());
            JSONObject bean = new JSONObject();
            try {
                bean.put("appId", "app-1").put("appName", "Applet One").put("appLogoAddress", "./svcconf/logo.png")
                        .put("appFrameworkAddress", "./svcconf/fw/jump.zip").put("frameworkVersion", "7")
                        .put("frameworkMd5", frameworkMd5).put("appPackageMd5", "pkg-md5").put("releaseMode", "trial");
                String reply = new JSONObject().put("C-Response-Code", "0")
                        .put("C-Response-Body", new JSONObject().put("response", bean.toString()).toString()).toString();
                send(exchange, reply.getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        server.createContext("/fw/jump.zip", exchange -> send(exchange, FRAMEWORK));
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void mpStartFetchesInfoAndDownloadsTheCheckedFramework() throws Exception {
        frameworkMd5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(FRAMEWORK)));

        start();

        assertNotNull("no store callback", success);
        assertTrue(infoRequest.contains("app-1"));
        assertEquals("app-1", success.appId);
        assertEquals("Applet One", success.appTitle);
        assertEquals(baseUrl + "/logo.png", success.appAvatar);
        assertTrue(success.frameworkPath.endsWith("jump-framework-7.zip"));
        assertEquals(new String(FRAMEWORK, StandardCharsets.UTF_8),
                new String(Files.readAllBytes(new File(success.frameworkPath).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void frameworkWithWrongMd5IsDeletedAndReported() throws Exception {
        frameworkMd5 = "00000000000000000000000000000000";

        start();

        assertEquals(Integer.valueOf(99), errorCode);
        assertEquals(null, success);
        assertFalse(new File(StoreFileHelper.getLoadFWorkPathByV(RuntimeEnvironment.getApplication(), "7")).exists());
    }

    private void start() throws InterruptedException {
        StoreManager.mpStart(RuntimeEnvironment.getApplication(),
                StoreRequestBuilder.builder().setBaseUrl(baseUrl).setAppId("app-1").setChannelId("ch-1"),
                new OnStoreReadyListener() {
                    @Override
                    public void onSuccess(StoreCallBackInfo info) {
                        success = info;
                    }

                    @Override
                    public void onError(int code, String error) {
                        errorCode = code;
                    }
                });
        for (int i = 0; i < 100 && success == null && errorCode == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void send(com.sun.net.httpserver.HttpExchange exchange, byte[] body) throws java.io.IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
