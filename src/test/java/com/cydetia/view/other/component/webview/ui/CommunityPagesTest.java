package com.cydetia.view.other.component.webview.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.mobile.android.framework.provider.ServerSession;
import com.cydetia.view.app.ui.GlobalSearchActivity;
import com.cydetia.view.contact.ui.GroupActivity;
import com.cydetia.view.contact.ui.GroupSearchActivity;
import com.cydetia.view.contact.ui.InviteActivity;
import com.cydetia.view.feed.ui.CommentActivity;
import com.cydetia.view.feed.ui.DetailActivity;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.ui.MainActivityTest;
import com.cydetia.view.main.view.MyFragmentTabHost;
import com.cydetia.view.me.ui.MyFeedActivity;
import com.cydetia.view.me.ui.PersonFavActivity;
import com.cydetia.view.other.component.webview.manager.def.DJJavascriptImplOriginal;
import com.cydetia.view.other.context.GlobalApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.community.CommunityServer;

/** The community's web screens, each with the page of its own job: search, comment, "我的" and its menus, groups, products. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class CommunityPagesTest {

    private CommunityServer server;
    private MainActivity main;
    private WebView portal;

    @Before
    public void setUp() throws Exception {
        server = MainActivityTest.loggedIn(RuntimeEnvironment.getApplication());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        portal = MainActivityTest.portal(main).getView().findViewById(R.id.appView);
        ServerSession.await(() -> shadowOf(portal).getLastLoadDataWithBaseURL() != null);
    }

    @After
    public void tearDown() throws Exception {
        ServerSession.stop(server);
    }

    /** The page that the web screen the app started loads (its web view's URL, as its engine reads it; with the word its search form sends). */
    static String page(Class<? extends WebActivity> screen, String word) throws Exception {
        return read(shadowOf(open(screen).webView).getLastLoadedUrl() + (word == null ? "" : "&q=" + URLEncoder.encode(word, "UTF-8")));
    }

    static WebActivity open(Class<? extends WebActivity> screen) throws Exception {
        return Robolectric.buildActivity(screen, MainActivityTest.started(screen)).setup().get();
    }

    static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static DJJavascriptImplOriginal dj(WebView page) {
        return (DJJavascriptImplOriginal) shadowOf(page).getJavascriptInterface("dj");
    }

    @Test
    public void portalSearchFindsTheFeedsWithTheWord() throws Exception {
        MainActivityTest.portal(main).getView().findViewById(R.id.ll_search).performClick();
        String found = page(GlobalSearchActivity.class, "梯子"); // the word typed into the page's form
        assertTrue(found, found.contains("<p>谁家有梯子可以借用一下？周末还回。</p>"));
        assertFalse(found.contains("义诊"));
    }

    @Test
    public void aCommentIsKeptOnTheFeedAndThePortalAnswered() throws Exception {
        dj(portal).requestFeed("{\"callbackId\":\"1\",\"tagID\":\"c1m1\",\"page\":1}"); // the portal lists its feeds
        ServerSession.await(() -> String.valueOf(shadowOf(portal).getLastLoadedUrl()).contains("feedID"));
        Matcher m = Pattern.compile("\"feedID\":\"(feed\\d+)\"").matcher(shadowOf(portal).getLastLoadedUrl());
        assertTrue(m.find());
        dj(portal).addComment("{\"callbackId\":\"7\",\"feedID\":\"" + m.group(1) + "\"}"); // a feed's comment link
        WebActivity comment = open(CommentActivity.class);
        assertTrue(read(shadowOf(comment.webView).getLastLoadedUrl()).contains("<textarea name=\"message\""));

        dj(comment.webView).addComment("{\"feedID\":\"" + m.group(1) + "\",\"message\":\" \"}"); // sent empty: refused
        assertEquals("请先写下内容", ShadowToast.getTextOfLatestToast());
        dj(comment.webView).addComment("{\"feedID\":\"" + m.group(1) + "\",\"message\":\"周六我也去\"}"); // the form, sent
        ServerSession.await(comment::isFinishing);
        ServerSession.await(() -> shadowOf(portal).getLastLoadedUrl().startsWith("javascript:window.djCallback && window.djCallback(\"7\",true"));

        main.startActivity(new Intent(main, DetailActivity.class).putExtra("feedID", m.group(1))); // the feed's page
        assertTrue(page(DetailActivity.class, null).contains("<li>王小雅：周六我也去</li>"));
    }

    @Test
    public void myPageOpensMyFeedsFavouritesAndTheInvitation() throws Exception {
        ((MyFragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTabByTag("c1m4"); // 我的
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.contentFL);
        Fragment page = tab.getChildFragmentManager().findFragmentById(R.id.contentFL);
        WebView web = (WebView) ((FrameLayout) page.getView().findViewById(R.id.web_container)).getChildAt(0);
        String me = read(shadowOf(web).getLastLoadedUrl());
        assertTrue(me, me.contains("<h1>王小雅</h1>") && me.contains("&quot;c1m9&quot;}')\">我的动态</a>"));

        dj(web).touchPortalTopic("{\"tagID\":\"c1m9\"}"); // 我的动态
        assertTrue(page(MyFeedActivity.class, null).contains("<p>谁家有梯子可以借用一下？周末还回。</p>"));
        dj(web).touchPortalTopic("{\"tagID\":\"c1m10\"}"); // 我的收藏: a neighbour's feed she keeps
        assertTrue(page(PersonFavActivity.class, null).contains("义诊"));
        dj(web).touchPortalTopic("{\"tagID\":\"c1m11\"}"); // 邀请邻居: the community's join link, a code the app's QR join reads (QrcodeScanActivityTest)
        Matcher link = Pattern.compile("<a href=\"([^\"]+)\">").matcher(page(InviteActivity.class, null));
        assertTrue(link.find());
        assertEquals(server.url() + "/s/c1", link.group(1));
    }

    /** The bridge call that the portal page makes for itself (its script's JSON), made as its engine would; answers what the app hands back. */
    private String portalAsks(String method) throws Exception {
        Matcher call = Pattern.compile("dj\\." + method + "\\('([^']+)'\\)").matcher(shadowOf(portal).getLastLoadDataWithBaseURL().data);
        assertTrue(method, call.find());
        DJJavascriptImplOriginal.class.getMethod(method, String.class).invoke(dj(portal), call.group(1));
        ServerSession.await(() -> String.valueOf(shadowOf(portal).getLastLoadedUrl()).startsWith("javascript:window.djCallback && window.djCallback(\""));
        return shadowOf(portal).getLastLoadedUrl();
    }

    @Test
    public void portalGroupsOpenTheirPageAndTheGroupSearch() throws Exception {
        String groups = portalAsks("requestPortalGroup");
        assertTrue(groups, groups.contains("(\"groups\",true,") && groups.contains("\"groupID\":\"g1\",\"groupName\":\"篮球爱好者\""));
        dj(portal).showGroup("{\"groupID\":\"g1\",\"groupName\":\"篮球爱好者\"}");
        assertTrue(page(GroupActivity.class, null).contains("<h1>篮球爱好者</h1>"));
        dj(portal).showGroupSearch();
        String found = page(GroupSearchActivity.class, "读书");
        assertTrue(found, found.contains(">读书会</a>") && !found.contains("篮球"));
    }

    @Test
    public void portalProductsOpenTheProductPage() throws Exception {
        String products = portalAsks("requestPortalProduct");
        assertTrue(products, products.contains("(\"products\",true,") && products.contains("\"productID\":\"pr1\",\"productName\":\"家政保洁\""));
        dj(portal).showProduct("{\"productID\":\"pr1\"}");
        String product = read(MainActivityTest.started(WebActivity.class).getStringExtra("web_url"));
        assertTrue(product, product.contains("<h1>家政保洁</h1>") && product.contains("￥80.00"));
    }
}
