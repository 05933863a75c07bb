package com.cydetia.view.other.component.qrcode.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.mobile.android.framework.provider.ServerSession;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.ui.MainActivityTest;
import com.cydetia.view.other.context.GlobalApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubserver.community.CommunityServer;

/** QR scan from the portal: the server reads the scanned code; a community's code opens its join screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class QrcodeScanActivityTest {

    private CommunityServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = MainActivityTest.loggedIn(context);
    }

    @After
    public void tearDown() throws Exception {
        ServerSession.stop(server);
    }

    @Test
    public void scannedJoinCodeOpensTheJoinScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivityTest.portal(main).getView().findViewById(R.id.scan).performClick();
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(QrcodeScanActivity.class.getName(), open.getComponent().getClassName());
        QrcodeScanActivity scan = Robolectric.buildActivity(QrcodeScanActivity.class, open).setup().get();

        shadowOf(scan).clearNextStartedActivities(); // the camera permission request
        scan.findViewById(R.id.button_qrcode).performClick(); // no invitation menu is kept: nothing opens
        assertNull(shadowOf(scan).getNextStartedActivity());

        scan.handleDecode(server.url() + "/s/c2", null); // a community's code, as the camera's decoder hands it over
        ServerSession.await(() -> shadowOf(scan).peekNextStartedActivity() != null);
        Intent join = shadowOf(scan).getNextStartedActivity();
        assertEquals(QrcodeResultActivity.class.getName(), join.getComponent().getClassName());
        assertEquals("c2", join.getStringExtra("joinCommunityID"));
        QrcodeResultActivity card = Robolectric.buildActivity(QrcodeResultActivity.class, join).setup().get();
        java.util.ArrayList<android.view.View> name = new java.util.ArrayList<>(); // the community's name, not its id
        ServerSession.await(() -> {
            card.getWindow().getDecorView().findViewsWithText(name, "绿洲家园", android.view.View.FIND_VIEWS_WITH_TEXT);
            return !name.isEmpty();
        });
    }

    @Test
    public void stopAndStartAgainKeepsOneNetworkReceiver() {
        ActivityController<QrcodeScanActivity> scan = Robolectric.buildActivity(QrcodeScanActivity.class).setup();
        scan.pause().stop().restart();
        long registered = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver.getClass().getName().startsWith(QrcodeScanActivity.class.getName())).count();
        assertEquals(1, registered);
    }
}
