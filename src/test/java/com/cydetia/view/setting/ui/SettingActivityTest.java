package com.cydetia.view.setting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.provider.ServerSession;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.view.main.ui.MainActivityTest;
import com.cydetia.view.other.context.GlobalApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.community.CommunityServer;

/**
 * Settings: each labelled row opens its screen, and each of those opens (login devices: MLoginDeviceActivityTest); app code
 * 149 hides the address, feedback and language rows; the cache row clears the downloads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class SettingActivityTest {

    private CommunityServer server;

    @Before
    public void setUp() throws Exception {
        server = MainActivityTest.loggedIn(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        ServerSession.stop(server);
    }

    @Test
    public void eachRowOpensItsScreen() throws Exception {
        ImageLoader.initImageLoader(RuntimeEnvironment.getApplication()); // as the main screen leaves it
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        for (int hidden : new int[]{R.id.my_address_rl, R.id.feedback_rl, R.id.rl_language_switch}) { // app code 149
            assertEquals(View.GONE, settings.findViewById(hidden).getVisibility());
        }
        Object[][] rows = {{R.id.alter_rl, securitySettingActivity.class, "安全设置"},
                {R.id.bind_account_rl, BindAccountActivity.class, "账号绑定"},
                {R.id.rl_fontsize_seting, FontSetActivitty.class, "字体大小"},
                {R.id.about_rl, AboutActivity.class, "关于"}};
        for (Object[] row : rows) {
            ViewGroup rowView = settings.findViewById((Integer) row[0]);
            assertEquals(row[2], ((TextView) rowView.getChildAt(0)).getText().toString());
            rowView.performClick();
            Intent next = shadowOf(settings).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity((Class<? extends Activity>) row[1], next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(screen.isFinishing());
            View bar = screen.findViewById(R.id.topbar); // the title bar holds its title (FontSetActivitty pads it)
            assertTrue(bar.getHeight() >= bar.findViewById(R.id.topbar_title).getHeight());
            if (screen instanceof AboutActivity) {
                String version = ((TextView) screen.findViewById(R.id.app_version)).getText().toString();
                assertTrue(version, version.matches(".*\\d.*"));
            }
        }

        java.io.File download = new java.io.File(FileUtil.getDownloadFolder(), "plan.pdf");
        assertTrue(download.createNewFile());
        settings.findViewById(R.id.cache_rl).performClick(); // asks before clearing the cache
        ShadowDialog.getLatestDialog().findViewById(R.id.button_pos).performClick();
        ServerSession.await(() -> !download.exists());
    }
}
