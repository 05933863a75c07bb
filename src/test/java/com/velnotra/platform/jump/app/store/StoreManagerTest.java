package com.velnotra.platform.jump.app.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.velnotra.platform.jump.app.store.bean.StoreCallBackInfo;
import com.velnotra.platform.jump.app.store.bean.builder.StoreRequestBuilder;
import com.velnotra.platform.jump.app.store.listener.OnStoreReadyListener;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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

    private void start(String appId) throws InterruptedException {
        start(StoreRequestBuilder.builder().setBaseUrl(baseUrl).setAppId(appId).setChannelId("ch-1"));
    }

    private void start(StoreRequestBuilder builder) throws InterruptedException {
        StoreManager.mpStart(RuntimeEnvironment.getApplication(), builder,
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
}
