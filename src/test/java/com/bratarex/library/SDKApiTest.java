package com.bratarex.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.bratarex.library.ui.activitys.group.GroupCardForQRActivity;
import com.obvalin.teatalk.manager.MemorySettings;
import com.obvalin.teatalkavsdk.Groups;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app's scanner hands codes to the IM: group codes open the join card, other codes stay with the app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SDKApiTest {

    private Activity scanner;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImSdk.start(app);
        MemorySettings.installInUi(app).setBaseQRUrl("http://127.0.0.1/qr?c=");
        ImSdk.signIn(7001L, "Han Meimei").getRcsUser().setName("Han Meimei");
        scanner = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        ImSdk.signOut();
    }

    @Test
    public void scannedUnknownGroupCodeOpensJoinCardWithInviter() {
        String code = Groups.inst().getGroupQRCode(555L);
        assertTrue(SDKApi.inst().isImQRCode(scanner, code));

        assertTrue(SDKApi.inst().onQRCode(scanner, code));
        Intent card = shadowOf(scanner).getNextStartedActivity();
        assertEquals(GroupCardForQRActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(555L, card.getLongExtra("group_id", 0));
        assertEquals(7001L, card.getLongExtra("user_id", 0));
        assertEquals("Han Meimei", card.getStringExtra("name"));
        assertTrue(card.getBooleanExtra("is_new_group", false));
    }

    @Test
    public void foreignCodesAreLeftToTheApp() {
        for (String code : new String[]{"https://127.0.0.1/pay?order=A1B2", "", null}) {
            assertFalse(SDKApi.inst().isImQRCode(scanner, code));
            assertFalse(SDKApi.inst().onQRCode(scanner, code));
        }
        assertNull(shadowOf(scanner).getNextStartedActivity());
    }
}
