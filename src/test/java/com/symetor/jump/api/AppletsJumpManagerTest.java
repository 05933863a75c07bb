package com.symetor.jump.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.symetor.fintech.app.productions.bjtga.ServicesAppTestRunner;
import com.syvonix.lib.applet.R;
import com.syvonix.lib.applet.client.FinAppClient;
import com.syvonix.lib.applet.main.FinAppHomeActivity;
import com.syvonix.lib.applet.modules.store.FinAppletTypeInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import stubserver.applet.AppletStoreServer;

/** The README example: init against the store replacement, then openApplets, which the SDK's licence check refuses with its notice. */
@RunWith(ServicesAppTestRunner.class)
@Config(application = Application.class)
public class AppletsJumpManagerTest {

    @Test
    public void initThenOpenAppletsEndsInTheLicenceNotice() throws Exception {
        AppletStoreServer store = AppletStoreServer.start(0);
        try {
            Application app = RuntimeEnvironment.getApplication();
            AppletsJumpManager.getInstance().init(app, "sdk-key", "0123456789abcdef", store.url(), "/api/v1/mop/", true);
            assertTrue(ShadowLog.getLogsForTag("AppletsJumpManager").stream().anyMatch(l -> l.msg.equals("applet engine init failed: 10000 SDK Key 无效，无法打开小程序")));
            assertEquals(store.url(), FinAppClient.INSTANCE.getFinAppConfig().getApiUrl());

            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            for (String appId : new String[]{"app-1", "app-2", ""}) {
                AppletsJumpManager.getInstance().openApplets(host, appId, false, true, "pages/index/index", "", "user-1");
                Intent applet = shadowOf(host).getNextStartedActivity();
                assertNotNull(app.getPackageManager().resolveActivity(applet, 0));
                FinAppHomeActivity screen = Robolectric.buildActivity(FinAppHomeActivity.class, applet).setup().get();
                FinAppletTypeInfoActivity notice = Robolectric.buildActivity(FinAppletTypeInfoActivity.class,
                        shadowOf(screen).getNextStartedActivity()).setup().get();
                assertEquals("小程序加载失败", ((TextView) notice.findViewById(R.id.tvTitle)).getText().toString());
                assertEquals("SDK Key 无效，无法打开小程序 (10000)", ((TextView) notice.findViewById(R.id.tvDesc)).getText().toString());
            }
        } finally {
            store.close();
        }
    }
}
