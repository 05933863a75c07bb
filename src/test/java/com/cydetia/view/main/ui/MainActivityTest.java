package com.cydetia.view.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.TextView;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.mobile.android.framework.provider.ServerSession;
import com.cydetia.view.app.ui.AppPrevFragment;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.main.view.MyFragmentTabHost;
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

/** Main screen of a logged-in member: the community's bottom tabs from the server, the portal tab first with its JS bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class MainActivityTest {

    private CommunityServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = loggedIn(context);
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        ServerSession.reset();
        ConfigManager.bottoms = null;
    }

    /** The server replacement with member p1 of 阳光社区 (c1) logged in, as an earlier session leaves the app. */
    public static CommunityServer loggedIn(Context context) throws Exception {
        CommunityServer server = ServerSession.start(context);
        ServerSession.handshake(context);
        DJCacheUtil.keepToken(context, ProviderFactory.getOauthProvider(context).oauth("13800138000", "Sunny#2026", server.url()));
        DJCacheUtil.keepPersonID(context, "p1");
        DJCacheUtil.keepCommunityID("c1");
        DJCacheUtil.keepBoolean(context, "hasCommunity", true);
        DJCacheUtil.keep("communityName", "阳光社区");
        ConfigManager.bottoms = null; // the bottom menu an earlier session kept, as the app fetched it
        ConfigManager.keepBottoms(context, ProviderFactory.getCommunityProvider(context).getCommunityComplate("c1").getButtom());
        return server;
    }

    /** Waits for the main screen's first tab, the portal, and returns it. */
    public static AppPrevFragment portal(MainActivity main) throws Exception {
        ServerSession.await(() -> {
            Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.contentFL);
            return tab instanceof AppPrevFragment && tab.getView() != null;
        });
        shadowOf(Looper.getMainLooper()).idle();
        return (AppPrevFragment) main.getSupportFragmentManager().findFragmentById(R.id.contentFL);
    }

    @Test
    public void opensOnThePortalTabWithItsBridge() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppPrevFragment portal = portal(main);

        WebView page = portal.getView().findViewById(R.id.appView);
        assertNotNull(shadowOf(page).getJavascriptInterface("dj"));
        ServerSession.await(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null); // the community's portal page
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<h1>阳光社区</h1>"));
        TextView title = portal.getView().findViewById(R.id.community_name2);
        assertEquals("阳光社区", title.getText().toString());
        // Robolectric's TabHost shadow keeps the tabs itself (its TabWidget stays empty): the community's 4 bottom menus
        MyFragmentTabHost tabs = main.findViewById(R.id.tabhost);
        for (String m : new String[] {"m1", "m2", "m3", "m4"}) assertNotNull(shadowOf(tabs).getSpecByTag("c1" + m));
    }
}
