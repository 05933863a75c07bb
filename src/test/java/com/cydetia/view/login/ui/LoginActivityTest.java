package com.cydetia.view.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.mobile.android.framework.provider.ServerSession;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.other.cache.DJCacheUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.community.CommunityServer;

/** Password login on the login screen against the server replacement: an empty, a wrong and the right password. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private CommunityServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = ServerSession.start(app);
        ServerSession.handshake(app);
        // the account set its gesture lock in an earlier session, so a login goes on to the main screen
        DJCacheUtil.keepToken(app, ProviderFactory.getOauthProvider(app).oauth("13800138000", "Sunny#2026", server.url()));
        ProviderFactory.getLoginProvider(app).setGestureCode("p1", "14789");
        DJCacheUtil.clear(DJCacheUtil.ClearType.ClearTypeAll);
    }

    @After
    public void tearDown() throws Exception {
        ServerSession.stop(server);
    }

    private static void login(LoginActivity screen, String password) {
        ((EditText) screen.findViewById(R.id.user_name)).setText("13800138000");
        ((EditText) screen.findViewById(R.id.user_password)).setText(password);
        screen.findViewById(R.id.login).performClick();
    }

    private static String started(LoginActivity screen) throws Exception {
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) return next.getComponent().getClassName();
        }
        return null;
    }

    @Test
    public void emptyAndWrongPasswordsStayThenRightOneOpensMain() throws Exception {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        screen.findViewById(R.id.login_protocol_iv).performClick(); // agrees to the protocols

        login(screen, "");
        assertEquals(app.getString(R.string.login_not_null), ShadowToast.getTextOfLatestToast());

        login(screen, "Sunny#2025");
        assertNull(started(screen));
        assertNull(DJCacheUtil.readPersonID());

        login(screen, "Sunny#2026");
        ServerSession.await(() -> "p1".equals(DJCacheUtil.readPersonID()));
        assertEquals(MainActivity.class.getName(), started(screen));
    }

    @Test
    public void aShownPasswordStaysATextField() {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        screen.findViewById(R.id.text_view).performClick(); // the eye: shows the password
        int type = ((EditText) screen.findViewById(R.id.user_password)).getInputType();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, type);
    }
}
