package com.syvonix.lib.applet.modules.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonParser;
import com.symetor.fintech.app.productions.bjtga.ServicesAppTestRunner;
import com.syvonix.lib.applet.client.FinAppClient;
import com.syvonix.lib.applet.client.FinAppConfig;
import com.syvonix.lib.applet.client.FinAppInfo;
import com.syvonix.lib.applet.client.FinStoreConfig;
import com.syvonix.lib.applet.interfaces.FinCallback;
import com.syvonix.lib.applet.ipc.AppletIpc;
import com.syvonix.lib.applet.main.FinAppHomeActivity;
import com.syvonix.lib.applet.rest.model.Package;
import com.velnotra.platform.jump.app.store.NavigateDel;
import com.velnotra.platform.jump.app.store.OfflinePackageFactory;
import com.velnotra.platform.jump.app.store.StoreManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.applet.AppletStoreServer;

/** Behind the licence check, the package that a navigation found in the jump store is loaded through the host's offline package factory. */
@RunWith(ServicesAppTestRunner.class)
@Config(application = Application.class)
public class PackageJsStoreTest {

    @Test
    public void localAppletPackageComesFromTheJumpStore() throws Exception {
        AppletStoreServer store = AppletStoreServer.start(8080); // the jump store a navigation reaches too
        try {
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(zip)) {
                out.putNextEntry(new ZipEntry("package.json"));
                out.write("{\"links\":[]}".getBytes(StandardCharsets.UTF_8));
            }
            store.putFile("main.zip", zip.toByteArray());
            store.putFile("fw.zip", "framework".getBytes(StandardCharsets.UTF_8));
            store.putFramework("7", "fw.zip");
            store.putApplet(JsonParser.parseString("{\"id\":\"app-3\",\"name\":\"Applet Three\",\"version\":\"1\",\"frameworkVersion\":\"7\","
                    + "\"appletType\":\"release\",\"packages\":[{\"name\":\"__APP__\",\"root\":\"\",\"pages\":[\"pages/index/index\"],"
                    + "\"filename\":\"main.zip\",\"fileUrl\":\"./svcconf/files/main.zip\"}]}").getAsJsonObject());
            Application app = RuntimeEnvironment.getApplication();
            FinAppClient.INSTANCE.init(app, new FinAppConfig.Builder().setSdkKey("sdk-key").setSdkSecret("0123456789abcdef")
                    .setApiUrl(store.url()).setOfflinePackageFactory(OfflinePackageFactory.class).build(), null);
            // A navigation finds the applet in the jump store; the runtime's navigator would open it past the licence check.
            StoreManager.mpUrl = null; // no jump store named yet, as in a new process
            List<Package> listed = new CopyOnWriteArrayList<>();
            new NavigateDel().navigateToMiniProgram(app, store.url(), "app-3", null, null,
                    (context, appId, version, title, avatar, domain, packages, params, frameworkPath, useCache) -> listed.addAll(packages), null);
            for (int i = 0; i < 250 && listed.isEmpty(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            FinAppInfo info = new FinAppInfo();
            info.setAppId("app-3");
            info.setAppType("release");
            info.finStoreConfig = new FinStoreConfig("sdk-key", "0123456789abcdef", "localApplets", "localApplets", "/api/v1/mop/", "", "MD5");
            info.setPackages(listed);
            AppletIpc.launchApplet(app, info);
            FinAppHomeActivity activity = Robolectric.buildActivity(FinAppHomeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

            PackageJsStore packages = new PackageJsStore(activity);
            List<String> loaded = new CopyOnWriteArrayList<>();
            new Thread(() -> packages.getPackages("pages/index/index", new FinCallback<List<Package>>() {
                @Override public void onSuccess(List<Package> result) { loaded.add(result.get(0).getName()); }
                @Override public void onError(int code, String error) { loaded.add(code + " " + error); }
            })).start();
            for (int i = 0; i < 250 && loaded.isEmpty(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertEquals("[__APP__]", loaded.toString());
            assertTrue(new File(packages.getPackagesDir(), "package.json").isFile());
        } finally {
            store.close();
        }
    }
}
