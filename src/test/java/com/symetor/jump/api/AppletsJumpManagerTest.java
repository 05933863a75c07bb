package com.symetor.jump.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.syvonix.lib.applet.client.FinAppClient;
import com.syvonix.lib.applet.client.FinAppConfig;
import com.velnotra.platform.jump.core.engine.EngineManager;
import com.velnotra.platform.jump.engine.fin.AppletEngine;
import com.velnotra.platform.jump.engine.fin.core.AppletConst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The services app's applet entry: init registers the applet engine, which hands the store settings to the runtime. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppletsJumpManagerTest {

    @Test
    public void initRegistersAppletEngineWithStoreSettings() {
        Application app = RuntimeEnvironment.getApplication();

        AppletsJumpManager.getInstance().init(app, "key-1", "secret-1", "http://127.0.0.1:9", "/api/v1/mop/", false);

        assertTrue(EngineManager.getInstance().resolve(AppletConst.SCHEMA) instanceof AppletEngine);
        FinAppConfig config = FinAppClient.INSTANCE.getFinAppConfig();
        assertEquals("key-1", config.getSdkKey());
        assertEquals("secret-1", config.getSdkSecret());
        assertEquals("http://127.0.0.1:9", config.getApiUrl());
        assertEquals("/api/v1/mop/", config.getApiPrefix());
    }
}
