package com.cydetia.view.security;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.mobile.android.framework.provider.ServerSession;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.ui.MainActivityTest;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.security.model.MAppDevice;
import com.cydetia.view.setting.ui.SettingActivity;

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

/** Login devices, from the Settings row (shown for app code 149): the user's devices from the server, renamed, deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class MLoginDeviceActivityTest {

    private CommunityServer server;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        server = MainActivityTest.loggedIn(context);
        ProviderFactory.getLoginDeviceProvider(context).addCurrentDevice(); // as the login does
    }

    @After
    public void tearDown() throws Exception {
        ServerSession.stop(server);
    }

    private static ListAdapter devices(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    @Test
    public void fromSettingsListsRenamesThenDeletesADevice() throws Exception {
        com.cydetia.mobile.android.framework.component.imageloader.ImageLoader.initImageLoader(RuntimeEnvironment.getApplication()); // as the main screen leaves it
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View row = settings.findViewById(R.id.login_device_rl);
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        MLoginDeviceActivity activity = Robolectric.buildActivity(MLoginDeviceActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        ListView list = activity.findViewById(R.id.device_list);
        ServerSession.await(() -> devices(list).getCount() == 1);
        assertEquals(server.data().devices("p1").get(0).getAsJsonObject().get("deviceName").getAsString(),
                ((MAppDevice) devices(list).getItem(0)).getDeviceName());

        devices(list).getView(0, null, list).performClick(); // a tap on the row asks for the new name
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.dialog_message)).setText("Office phone");
        rename.findViewById(R.id.button_pos).performClick();
        ServerSession.await(() -> "Office phone".equals(((MAppDevice) devices(list).getItem(0)).getDeviceName()));
        assertEquals("Office phone", server.data().devices("p1").get(0).getAsJsonObject().get("deviceName").getAsString());

        activity.findViewById(R.id.topbar_right).performClick(); // edit mode: each row offers delete
        devices(list).getView(0, null, list).findViewById(R.id.button_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_pos).performClick(); // confirms the delete
        ServerSession.await(() -> devices(list).getCount() == 0);
        assertEquals(0, server.data().devices("p1").size());
    }
}
