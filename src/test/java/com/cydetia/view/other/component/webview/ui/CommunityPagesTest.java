package com.cydetia.view.other.component.webview.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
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
import com.cydetia.view.feed.ui.NewActivity;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.view.other.component.attach.FileActivity;
import com.cydetia.view.setting.ui.SendingActivity;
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
import org.robolectric.shadows.ShadowAlertDialog;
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
    public static String page(Class<? extends WebActivity> screen, String word) throws Exception {
        return page(open(screen), word);
    }

    public static String page(WebActivity screen, String word) throws Exception {
        return read(shadowOf(screen.webView).getLastLoadedUrl() + (word == null ? "" : "&q=" + URLEncoder.encode(word, "UTF-8")));
    }

    /** The web screen the app started, once its engine has reported the page's title. */
    public static WebActivity open(Class<? extends WebActivity> screen) throws Exception {
        WebActivity web = Robolectric.buildActivity(screen, MainActivityTest.started(screen)).setup().get();
        Matcher title = Pattern.compile("<title>(.*?)</title>").matcher(page(web, null));
        if (title.find()) shadowOf(web.webView).getWebChromeClient().onReceivedTitle(web.webView, title.group(1));
        return web;
    }

    /** What the screen's top bar shows. */
    static String title(android.app.Activity screen) {
        return ((TextView) screen.findViewById(R.id.topbar_title)).getText().toString();
    }

    public static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static DJJavascriptImplOriginal dj(WebView page) {
        return (DJJavascriptImplOriginal) shadowOf(page).getJavascriptInterface("dj");
    }

    public static DJJavascriptImplOriginal dj(WebActivity screen) {
        return dj(screen.webView);
    }

    @Test
    public void portalSearchFindsTheFeedsWithTheWord() throws Exception {
        MainActivityTest.portal(main).getView().findViewById(R.id.ll_search).performClick();
        WebActivity search = open(GlobalSearchActivity.class);
        assertEquals("搜索", title(search)); // the page's own title
        String found = page(search, "梯子"); // the word typed into the page's form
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
    public void myPageOpensMyFeedsFavouritesTheInvitationAndTheSendQueueUnderTheirNames() throws Exception {
        ((MyFragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTabByTag("c1m4"); // 我的
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.contentFL);
        Fragment page = tab.getChildFragmentManager().findFragmentById(R.id.contentFL);
        WebView web = (WebView) ((FrameLayout) page.getView().findViewById(R.id.web_container)).getChildAt(0);
        String me = read(shadowOf(web).getLastLoadedUrl());
        assertTrue(me, me.contains("<h1>王小雅</h1>") && me.contains("&quot;c1m9&quot;}')\">我的动态</a>"));

        dj(web).touchPortalTopic("{\"tagID\":\"c1m9\"}"); // 我的动态
        WebActivity screen = open(MyFeedActivity.class);
        assertTrue(page(screen, null).contains("<p>谁家有梯子可以借用一下？周末还回。</p>") && title(screen).equals("我的动态"));
        dj(web).touchPortalTopic("{\"tagID\":\"c1m10\"}"); // 我的收藏: a neighbour's feed she keeps
        screen = open(PersonFavActivity.class);
        assertTrue(page(screen, null).contains("义诊") && title(screen).equals("我的收藏"));
        dj(web).touchPortalTopic("{\"tagID\":\"c1m11\"}"); // 邀请邻居: the community's join link, a code the app's QR join reads (QrcodeScanActivityTest)
        screen = open(InviteActivity.class);
        Matcher link = Pattern.compile("<a href=\"([^\"]+)\">").matcher(page(screen, null));
        assertTrue(link.find() && title(screen).equals("邀请邻居")); // the menu's name, not the page's
        assertEquals(server.url() + "/s/c1", link.group(1));

        dj(web).addComment("{\"feedID\":\"feed1\",\"message\":\"还要梯子吗\"}"); // on a feed the server doesn't have: refused
        ServerSession.settle();
        dj(web).touchPortalTopic("{\"tagID\":\"c1m15\"}"); // 发送队列
        SendingActivity queue = Robolectric.buildActivity(SendingActivity.class, MainActivityTest.started(SendingActivity.class)).setup().get();
        ListView list = (ListView) ((FrameLayout) ((android.view.ViewGroup) queue.topbarView.getParent()).getChildAt(1)).getChildAt(0);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("发送队列 还要梯子吗 发送失败", title(queue) + " " + ((TextView) row.findViewById(R.id.upload_content)).getText()
                + " " + ((TextView) row.findViewById(R.id.upload_message_ll)).getText());
    }

    @Test
    public void aFileForwardedToAFeedIsPostedWithItsCard() throws Exception {
        MAttachment file = new MAttachment();
        file.setFileID("f-logo");
        file.setFileName("logo.png");
        FileActivity shown = Robolectric.buildActivity(FileActivity.class, new Intent(main, FileActivity.class).putExtra("mAttachment", file)
                .putExtra("shortChain", "f-logo").putExtra("CATEGORY", FileActivity.FILE_TRANFORM)).setup().get(); // a file with its short link
        shown.findViewById(R.id.topbar_right).performClick();
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        menu.clickOnItem(java.util.Arrays.asList(menu.getItems()).indexOf("转发"));
        WebActivity post = open(NewActivity.class);
        String card = "<p class=\"card\"><a href=\"" + server.url() + "/s/f-logo\">logo.png</a></p>";
        assertTrue(page(post, null).contains(card) && title(post).equals("发布"));
        dj(post.webView).createFeed("{\"tagID\":\"\",\"content\":\"社区新标志\"}"); // the form, sent
        ServerSession.await(post::isFinishing);
        main.startActivity(new Intent(main, MyFeedActivity.class));
        assertTrue(page(MyFeedActivity.class, null).contains("<p>社区新标志</p>" + card));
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
