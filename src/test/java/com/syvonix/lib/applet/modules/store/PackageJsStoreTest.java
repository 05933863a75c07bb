package com.syvonix.lib.applet.modules.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.symetor.fintech.app.productions.bjtga.ServicesAppTestRunner;
import com.syvonix.lib.applet.client.FinAppClient;
import com.syvonix.lib.applet.client.FinAppConfig;
import com.syvonix.lib.applet.client.FinAppInfo;
import com.syvonix.lib.applet.client.FinStoreConfig;
import com.syvonix.lib.applet.interfaces.FinCallback;
import com.syvonix.lib.applet.ipc.AppletIpc;
import com.syvonix.lib.applet.main.FinAppHomeActivity;
import com.syvonix.lib.applet.rest.model.Package;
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
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.applet.AppletStoreServer;

/** Behind the licence check, an applet's package named by the jump store is loaded through the host's offline package factory. */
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
            Application app = RuntimeEnvironment.getApplication();
            FinAppClient.INSTANCE.init(app, new FinAppConfig.Builder().setSdkKey("sdk-key").setSdkSecret("0123456789abcdef")
                    .setApiUrl(store.url()).setOfflinePackageFactory(OfflinePackageFactory.class).build(), null);
            StoreManager.mpUrl = store.url(); // the jump store that mpStart named
            FinAppInfo info = new FinAppInfo();
            info.setAppId("app-3");
            info.setAppType("release");
            info.finStoreConfig = new FinStoreConfig("sdk-key", "0123456789abcdef", "localApplets", "localApplets", "/api/v1/mop/", "", "MD5");
            info.setPackages(Collections.singletonList(new Package("__APP__", "", Collections.singletonList("pages/index/index"),
                    false, "main.zip", "./svcconf/files/main.zip", "", 0)));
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
