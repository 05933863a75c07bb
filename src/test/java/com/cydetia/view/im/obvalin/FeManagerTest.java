package com.cydetia.view.im.obvalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.bratarex.library.R;
import com.bratarex.library.ui.activitys.MainActivity;
import com.bratarex.library.ui.activitys.favorite.CollectionActvity;
import com.bratarex.library.ui.activitys.social.SocialMainActivity;
import com.bratarex.library.ui.fragments.AddressBookFragment;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.framework.provider.ServerSession;
import com.cydetia.view.main.ui.MainActivityTest;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.context.GlobalApplication;
import com.obvalin.eablib.EABManager;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalkavsdk.SDKApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import stubserver.community.CommunityServer;
import stubserver.im.ImAccessServer;
import stubserver.im.ImAccounts;

/** The IM inside the community app: its start (GlobalApplication) turns it on, the login and the IM entries. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class FeManagerTest {

    private ImAccessServer server;

    @Before
    public void setUp() throws Exception {
        RCSAppContext.getInstance().mAccount = null; // as at a start: no IM account (an earlier test of the JVM signed one in)
        RCSAppContext.getInstance().mSelfContact = null;
        server = ImAccessServer.start(0);
    }

    @After
    public void tearDown() throws Exception {
        ServerSession.settle();
        server.close();
    }

    private static Intent next(Class<? extends Activity> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void loginWithTheAppTokenRunsTheCoreAccountPath() throws Exception {
        Object mobileHost = BaseConfiguration.defaultProperty.get("mobile.host");
        CommunityServer community = MainActivityTest.loggedIn(RuntimeEnvironment.getApplication()); // p1 of c1, its token
        server.close();
        server = ImAccessServer.start(0, new ImAccounts(community.data()::issued));
        String host = "127.0.0.1:" + server.port();
        SDKApp.app().setServerAddr(host, host);
        final BlockingQueue<String> seen = new LinkedBlockingQueue<>();
        RCSAppContext.getInstance().getBroadcast().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                seen.add(intent.getAction());
            }
        }, new IntentFilter("SDK_NOTIFY_UI_REGISTER"));

        FeManager.checkLoginState();
        for (int i = 0; i < 200 && seen.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }

        assertEquals("SDK_NOTIFY_UI_REGISTER", seen.poll()); // account handed to the core, logon started
        assertTrue(server.userIdOf(DJCacheUtil.readToken()) > 0);
        assertEquals("c1", EABManager.getInstance().getCommunityID()); // address book set up for the login
        assertEquals("p1", EABManager.getInstance().personID);
        community.close();
        ServerSession.reset();
        ConfigManager.bottoms = null;
        if (mobileHost != null) BaseConfiguration.defaultProperty.put("mobile.host", mobileHost);
    }

    /**
     * What a user reaches from the IM entries: the tab host and the contacts page stay open; moments and favourites
     * are BaseActivity screens, which finish at once while the core holds no account (no libjniutils here, so
     * SDKApp.is_logined() stays false).
     */
    @Test
    public void imEntriesOpenTheirScreens() {
        FeManager.enterSessionListPage("消息");
        MainActivity tabs = Robolectric.buildActivity(MainActivity.class, next(MainActivity.class)).setup().get();
        assertFalse(tabs.isFinishing());

        FeManager.enterContactsPage("通讯录");
        FragmentActivity contacts = Robolectric.buildActivity(FeFragmentActivity.class, next(FeFragmentActivity.class)).setup().get();
        assertFalse(contacts.isFinishing());
        assertTrue(contacts.getSupportFragmentManager().getFragments().get(0) instanceof AddressBookFragment);
        assertNull(contacts.getActionBar()); // one bar: the page's own, with the entry's name
        assertEquals("通讯录", ((TextView) contacts.findViewById(R.id.tv_title)).getText().toString());

        assertFalse(SDKApp.app().is_logined());
        FeManager.enterFriendCirclePage();
        assertTrue(Robolectric.buildActivity(SocialMainActivity.class, next(SocialMainActivity.class)).setup().get().isFinishing());
        FeManager.enterCollectionPage();
        assertTrue(Robolectric.buildActivity(CollectionActvity.class, next(CollectionActvity.class)).setup().get().isFinishing());
    }
}
