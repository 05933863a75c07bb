package com.cydetia.view.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.mobile.android.framework.provider.ServerSession;
import com.cydetia.view.app.ui.AppPrevFragment;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.main.view.MyFragmentTabHost;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.webview.manager.def.DJJavascriptImplOriginal;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.step.service.StepService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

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
        ServerSession.stop(server);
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

    /** Waits until the app starts a screen of the class (other screens that it starts meanwhile are passed over). */
    public static Intent started(Class<?> screen) throws Exception {
        Intent[] got = new Intent[1];
        ServerSession.await(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) got[0] = i;
            return got[0] != null;
        });
        return got[0];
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
    }

    @Test
    public void firstEntryBottomTabsSitSideBySideAndATapSwitches() throws Exception {
        ConfigManager.bottoms = null; // no menus kept yet: the loading tab, then the community's 4 menus
        DJCacheUtil.remove("bottoms_c1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        TabWidget bar = ((MyFragmentTabHost) main.findViewById(R.id.tabhost)).getTabWidget();
        ServerSession.await(() -> bar.getTabCount() == 4);
        assertEquals("c1m1", portal(main).getTag()); // the first menu's tab shows
        assertTrue(bar.getChildTabViewAt(0).getRight() <= bar.getChildTabViewAt(1).getLeft());

        bar.getChildTabViewAt(3).performClick(); // "我的"
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("c1m4", main.getSupportFragmentManager().findFragmentById(R.id.contentFL).getTag());
        assertEquals("header.bottomMenu.presonCenter", main.getIntent().getStringExtra("code"));
    }

    @Test
    public void portalImEntryOpensTheImTabHost() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView page = portal(main).getView().findViewById(R.id.appView);
        ServerSession.await(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("tagID&quot;:&quot;c1m5&quot;}')\">会话</a>"));

        ((DJJavascriptImplOriginal) shadowOf(page).getJavascriptInterface("dj")).touchPortalTopic("{\"tagID\":\"c1m5\"}"); // its link, tapped
        Intent im = started(com.bratarex.library.ui.activitys.MainActivity.class);
        com.bratarex.library.ui.activitys.MainActivity tabs =
                Robolectric.buildActivity(com.bratarex.library.ui.activitys.MainActivity.class, im).setup().get();
        assertEquals("会话", ((TextView) tabs.findViewById(R.id.tv_title)).getText().toString()); // the chats tab's top bar
    }

    @Test
    public void serverKeepsTheMembersPushDeviceAndSteps() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServerSession.await(() -> server.data().pushDevice("p1") != null); // registered as the main screen opens

        Intent started;
        while ((started = shadowOf(main).getNextStartedService()) != null
                && (started.getComponent() == null || !StepService.class.getName().equals(started.getComponent().getClassName()))) {
        }
        assertNotNull("the main screen starts the step service", started);
        StepService steps = Robolectric.buildService(StepService.class, started).create().get();
        steps.stepsChanged(1234); // the step detector counted
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60)); // the commit's random wait
        ServerSession.await(() -> server.data().steps("p1") != null);
        assertEquals("1234", server.data().steps("p1").get("stepNumber").getAsString());
        assertEquals("c1", server.data().steps("p1").get("companyID").getAsString());
    }

    @Test
    public void listensToItsBroadcastsFromTheAppAlone() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        portal(main);
        for (String action : new String[] {"notification", "serviceform", "x5", "person"}) {
            boolean registered = false;
            for (ShadowApplication.Wrapper r : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
                if (r.intentFilter.hasAction(action)) {
                    assertEquals(action, Context.RECEIVER_NOT_EXPORTED, r.flags & Context.RECEIVER_NOT_EXPORTED);
                    registered = true;
                }
            }
            assertTrue(action, registered);
        }
    }
}
