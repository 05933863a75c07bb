package com.cydetia.view.setting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.provider.ServerSession;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.other.cache.DJCacheUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.community.CommunityServer;

/** Logout from the settings screen: after the confirmation the session is gone and the login screen opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityLogoutTest {

    private CommunityServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = ServerSession.start(app);
        ServerSession.handshake(app);
        DJCacheUtil.keepToken(app, ProviderFactory.getOauthProvider(app).oauth("13800138000", "Sunny#2026", server.url()));
        // storage allowed, as BaseApplication then sets up the image cache that the screen sizes
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ImageLoader.initImageLoader(app);
    }

    @After
    public void tearDown() throws Exception {
        ServerSession.stop(server);
    }

    @Test
    public void logoutClearsSessionAndOpensLogin() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        screen.findViewById(R.id.logout_bt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_pos).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(DJCacheUtil.readToken());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
