package com.cydetia.view.other.component.webview.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cydetia.mobile.android.framework.provider.ServerSession;
import com.cydetia.view.main.ui.MainActivityTest;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.context.GlobalApplication;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.community.CommunityServer;

/** The web client of the X5 pages: links that name a client (clientID) get the member's openID. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class DefaultX5ViewClientTest {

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

    private DefaultX5ViewClient client(WebView view, String page) {
        return new DefaultX5ViewClient(view, page, false, new DefaultX5ViewClient.IWebClientListener() {
            public void onOpenUrlWithNewTab(String url) {
            }

            public void windowGoBack() {
            }

            public boolean isLoadFinished() {
                return true;
            }
        }, null, context);
    }

    @Test
    public void clientLinksGetTheOpenIdOnTheAppsOwnPagesAlone() throws Exception {
        String link = "https://service.example/entry?clientID=c9";
        WebView view = new WebView(context);
        assertTrue(client(view, Configuration.getWebHost(context) + "/form/show").shouldOverrideUrlLoading(view, link));
        ServerSession.await(() -> shadowOf(view).getLastLoadedUrl() != null);
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith(link + "&openID=open-p1&"));

        WebView other = new WebView(context);
        assertFalse(client(other, "https://news.example/today").shouldOverrideUrlLoading(other, link)); // loaded as it is
    }

    @Test
    public void mailLinkWithAValuelessParameterOpensTheMailApp() {
        WebView view = new WebView(context);
        assertTrue(client(view, "https://news.example/today").shouldOverrideUrlLoading(view, "mailto:a@example.com?cc&subject=1+1=2"));
        assertEquals("1+1=2", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void mailLinkSubjectIsDecoded() {
        WebView view = new WebView(context);
        client(view, "https://news.example/today").shouldOverrideUrlLoading(view, "mailto:a@example.com?subject=%E4%BD%A0%E5%A5%BD%20ok");
        assertEquals("你好 ok", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void weixinLinkWithoutWeixinInstalledDoesNotCrash() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        context = Robolectric.buildActivity(Activity.class).create().get(); // the page's screen
        WebView view = new WebView(context);
        assertTrue(client(view, "https://news.example/today").shouldOverrideUrlLoading(view, "weixin://wap/pay?prepayid=p1"));
    }
}
