package com.syvonix.lib.applet.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.syvonix.lib.applet.client.FinAppInfo;
import com.syvonix.lib.applet.client.FinStoreConfig;
import com.syvonix.lib.applet.interfaces.FinCallback;
import com.syvonix.lib.applet.utils.PathUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** A downloaded applet package is unpacked into the applet's source folder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FinAppletSyncerTest {

    @Test
    public void packageIsUnpackedIntoSourceDir() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File zip = new File(app.getCacheDir(), "applet.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("pages/index.js"));
            out.write("page()".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        FinAppInfo info = new FinAppInfo();
        info.setAppId("app1");
        info.setAppType("release");
        info.setAppVersion("1.0.0");
        info.setFrameworkVersion("2.0.0");
        info.setAppPath(zip.getAbsolutePath());
        info.finStoreConfig = new FinStoreConfig("key", "secret", "https://store.example.test", "", "", "", "MD5");
        final StringBuilder result = new StringBuilder();
        final CountDownLatch done = new CountDownLatch(1);

        new FinAppletSyncer().sync(app, info, new FinCallback<Object>() {
            @Override public void onSuccess(Object r) { result.append("ok"); done.countDown(); }
            @Override public void onError(int code, String error) { result.append(code).append(error); done.countDown(); }
        });

        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("ok", result.toString());
        File source = PathUtils.getMiniAppSourceDir(app, info.finStoreConfig.getStoreName(), "2.0.0", "app1");
        assertEquals("page()", new String(Files.readAllBytes(new File(source, "pages/index.js").toPath()), StandardCharsets.UTF_8));
    }
}
