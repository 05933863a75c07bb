package com.cydetia.view.contact.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.mobile.android.framework.provider.ServerSession;
import com.cydetia.view.main.ui.MainActivityTest;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.context.GlobalApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.community.CommunityServer;

/** Community picker (from the portal's menu): lists the user's communities from the server; a tap switches to that one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class MCommunityActivityTest {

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
    public void listsCommunitiesAndSwitchesToThePickedOne() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivityTest.portal(main).getView().findViewById(R.id.button_menu).performClick(); // the portal's community menu
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        MCommunityActivity picker = Robolectric.buildActivity(MCommunityActivity.class, open).setup().get();
        ListView list = picker.findViewById(R.id.community_list);
        ServerSession.await(() -> list.getAdapter().getCount() == 5); // two categories, a placeholder, two communities
        View row = list.getAdapter().getView(4, null, list);
        assertEquals("绿洲家园", ((TextView) row.findViewById(R.id.adapter_community_tv)).getText().toString());
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        row.layout(0, 0, 480, row.getMeasuredHeight()); // the name has room beside the pin mark
        assertTrue(row.findViewById(R.id.adapter_community_tv).getWidth() > 0);

        row.performClick();
        assertEquals("c2", DJCacheUtil.readCommunityID());
        assertEquals("绿洲家园", DJCacheUtil.read("communityName"));
        assertEquals(MainActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
    }
}
