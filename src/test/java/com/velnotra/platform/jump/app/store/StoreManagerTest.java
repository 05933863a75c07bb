package com.velnotra.platform.jump.app.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.velnotra.platform.jump.app.store.bean.StoreCallBackInfo;
import com.velnotra.platform.jump.app.store.bean.builder.StoreRequestBuilder;
import com.velnotra.platform.jump.app.store.listener.OnStoreReadyListener;
import com.velnotra.platform.jump.app.store.net.StoreNetHelper;
import com.syvonix.lib.applet.interfaces.FinCallback;
import com.sun.net.httpserver.HttpServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import stubserver.applet.AppletStoreServer;

/**
 * The store flow of the jump platform: POST gsp/op0302 for the applet's info, then the framework download, checked by
 * its MD5, against the store replacement on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoreManagerTest {

    private static final byte[] FRAMEWORK = "framework-zip-bytes".getBytes(StandardCharsets.UTF_8);

    private AppletStoreServer store;
    private String baseUrl;

    private StoreCallBackInfo success;
    private Integer errorCode;

    @Before
    public void startStore() throws Exception {
        store = AppletStoreServer.start(0);
        store.putApplet(JsonParser.parseString("{\"id\":\"app-1\",\"name\":\"Applet One\",\"version\":\"1\",\"icon\":\"logo.png\","
                + "\"frameworkVersion\":\"7\",\"appletType\":\"trial\",\"packages\":[{\"name\":\"__APP__\",\"fileUrl\":\"./svcconf/files/main.zip\"}]}")
                .getAsJsonObject());
        store.putFramework("7", "jump.zip");
        baseUrl = store.url();
    }

    @After
    public void stopStore() {
        store.close();
    }

    @Test
    public void mpStartFetchesInfoAndDownloadsTheCheckedFramework() throws Exception {
        store.putFile("jump.zip", FRAMEWORK);

        start("app-1");

        assertNotNull("no store callback", success);
        assertEquals("app-1", success.appId);
        assertEquals("Applet One", success.appTitle);
        assertEquals(baseUrl + "/files/logo.png", success.appAvatar);
        assertTrue(success.packageInfo, success.packageInfo.contains("\"name\":\"__APP__\",\"fileUrl\":\"./svcconf/files/main.zip\"")); // for the navigator
        assertTrue(success.frameworkPath.endsWith("jump-framework-7.zip"));
        assertEquals(new String(FRAMEWORK, StandardCharsets.UTF_8),
                new String(Files.readAllBytes(new File(success.frameworkPath).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void theHostsDynamicPasswordGoesWithTheInfoRequest() throws Exception {
        store.putFile("jump.zip", FRAMEWORK);

        start(StoreRequestBuilder.builder().setBaseUrl(baseUrl).setAppId("app-1").setChannelId("ch-1")
                .setHelperDynamic("dyn-1"));

        assertEquals(null, errorCode);
        assertNotNull("no store callback", success);
    }

    @Test
    public void unknownAppletIsReported() throws Exception {
        start("app-9");

        assertEquals(Integer.valueOf(99), errorCode);
        assertEquals(null, success);
    }

    @Test
    public void scanDebugLaunchDownloadsTheFrameworkFromTheScannedStore() throws Exception {
        store.putFile("jump.zip", FRAMEWORK);
        JsonObject bean = new JsonObject();
        bean.addProperty("appId", "app-1");
        bean.addProperty("appName", "Applet One");
        bean.addProperty("appLogoAddress", "./svcconf/files/logo.png");
        bean.addProperty("appFrameworkAddress", "./svcconf/files/jump.zip");
        bean.addProperty("frameworkVersion", "7");
        bean.addProperty("frameworkMd5", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(FRAMEWORK))));
        bean.addProperty("appPackageMd5", "pkg-md5");
        bean.addProperty("releaseMode", "trial");
        JsonObject info = new JsonObject();
        info.addProperty("C-Response-Code", "0");
        info.addProperty("C-Response-Body", bean.toString());
        store.putFile("preview.json", info.toString().getBytes(StandardCharsets.UTF_8));
        StoreManager.mpUrl = null; // no normal launch before, as in a new process
        String code = Base64.getEncoder().encodeToString((baseUrl + "/files/preview.json?appId=app-1").getBytes(StandardCharsets.UTF_8));

        StoreManager.startAppletByScanUrl(Robolectric.buildActivity(Activity.class).setup().get(),
                "jump-applet://preview/" + code, null, listener());
        waitForAnswer();

        assertEquals(null, errorCode);
        assertNotNull("no store callback", success);
        assertEquals(baseUrl + "/files/logo.png", success.appAvatar);
        assertEquals(new String(FRAMEWORK, StandardCharsets.UTF_8),
                new String(Files.readAllBytes(new File(success.frameworkPath).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void appletDownloadsAtTheSameTimeKeepTheirOwnFileTypes() throws Exception {
        CountDownLatch jmapDone = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> { // a.zip's headers come first, its body only after b.jmap is done
            boolean zip = exchange.getRequestURI().getPath().endsWith(".zip");
            exchange.getResponseHeaders().add("Content-Disposition", zip ? "attachment; filename=a.zip" : "attachment; filename=b.jmap");
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().flush();
            try { if (zip) jmapDone.await(5, TimeUnit.SECONDS); } catch (InterruptedException ignored) { }
            exchange.getResponseBody().write(FRAMEWORK);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        CompletableFuture<Object> zipResult = new CompletableFuture<>();
        StoreNetHelper.getShopNetHelper().downloadV2Applet(RuntimeEnvironment.getApplication(), url + "/a.zip", "app-a", "md5-a", null, answer(zipResult));
        Thread.sleep(300); // a.zip's headers are in
        CompletableFuture<Object> jmapResult = new CompletableFuture<>();
        StoreNetHelper.getShopNetHelper().downloadV2Applet(RuntimeEnvironment.getApplication(), url + "/b.jmap", "app-b", "md5-b", null, answer(jmapResult));
        jmapResult.get(5, TimeUnit.SECONDS);
        jmapDone.countDown();
        Object zip = zipResult.get(5, TimeUnit.SECONDS);
        server.stop(0);
        assertTrue(String.valueOf(zip), zip instanceof File); // copied as it is, not parsed as a jmap
    }

    private static FinCallback<File> answer(CompletableFuture<Object> result) {
        return new FinCallback<File>() {
            @Override public void onSuccess(File file) { result.complete(file); }
            @Override public void onError(int code, String error) { result.complete(code + " " + error); }
        };
    }

    private void start(String appId) throws InterruptedException {
        start(StoreRequestBuilder.builder().setBaseUrl(baseUrl).setAppId(appId).setChannelId("ch-1"));
    }

    private void start(StoreRequestBuilder builder) throws InterruptedException {
        StoreManager.mpStart(RuntimeEnvironment.getApplication(), builder, listener());
        waitForAnswer();
    }

    private OnStoreReadyListener listener() {
        return new OnStoreReadyListener() {
            @Override
            public void onSuccess(StoreCallBackInfo info) {
                success = info;
            }

            @Override
            public void onError(int code, String error) {
                errorCode = code;
            }
        };
    }

    private void waitForAnswer() throws InterruptedException {
        for (int i = 0; i < 100 && success == null && errorCode == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
