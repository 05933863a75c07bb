package com.cydetia.view.other.component.webview.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.mobile.android.framework.provider.ServerSession;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.ui.MainActivityTest;
import com.cydetia.view.main.view.MyFragmentTabHost;
import com.cydetia.view.me.ui.MyFeedActivity;
import com.cydetia.view.other.component.multimage.ui.ImageFolerActivity;
import com.cydetia.view.other.component.multimage.ui.ImageListActivity;
import com.cydetia.view.other.context.GlobalApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import stubserver.community.CommunityServer;

/** The "发布" tab's post page: its image input is served by the app's image picker (albums, an album, send), both picked images go back to the
 *  page, and the post is sent with them; my feeds and the portal show it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class WebFragmentTest {

    private CommunityServer server;

    @After
    public void tearDown() throws Exception {
        ServerSession.stop(server);
    }

    @Test
    public void postsATextWithTwoImagesPickedThroughTheAppsPicker() throws Exception {
        server = MainActivityTest.loggedIn(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivityTest.portal(main);
        ((MyFragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTabByTag("c1m3"); // 发布
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.contentFL);
        Fragment page = tab.getChildFragmentManager().findFragmentById(R.id.contentFL);
        WebView web = (WebView) ((FrameLayout) page.getView().findViewById(R.id.web_container)).getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<input type=\"file\" name=\"images\" accept=\"image/*\" multiple>"));
        }

        final Uri[][] got = new Uri[1][];
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> got[0] = value, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN_MULTIPLE; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        }); // the page's image input, tapped
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ImageFolerActivity.class.getName(), picker.getComponent().getClassName());
        ImageFolerActivity albums = Robolectric.buildActivity(ImageFolerActivity.class, picker).setup().get();
        ImageListActivity album = Robolectric.buildActivity(ImageListActivity.class, new Intent() // an album, as the albums screen opens it
                .putStringArrayListExtra(ImageListActivity.EXTRA_IMAGES_DATAS, new ArrayList<>(Arrays.asList("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg")))).setup().get();
        GridView grid = album.findViewById(R.id.images_gv);
        for (int i = 0; i < 2; i++) ((ViewGroup) grid.getAdapter().getView(i, null, grid)).getChildAt(1).performClick(); // ticks both photos
        album.onBackPressed(); // back on the albums screen with the picks
        albums.findViewById(R.id.btn_send).performClick();
        ServerSession.await(albums::isFinishing);

        shadowOf(main).receiveResult(picker, shadowOf(albums).getResultCode(), shadowOf(albums).getResultIntent());
        assertEquals(2, got[0].length);
        for (Uri photo : got[0]) assertTrue(new java.io.File(photo.getPath()).isFile()); // each compressed for upload

        CommunityPagesTest.dj(web).createFeed("{\"tagID\":\"c1t1\",\"content\":\"楼下的桂花开了\"}"); // the form, sent
        ServerSession.await(() -> "已发布".equals(ShadowToast.getTextOfLatestToast()));
        main.startActivity(new Intent(main, MyFeedActivity.class));
        String mine = CommunityPagesTest.page(MyFeedActivity.class, null);
        assertTrue(mine, mine.matches("(?s).*<p>楼下的桂花开了</p><img src=\"[^\"]+\"><img src=\"[^\"]+\">.*"));
        WebView portal = MainActivityTest.portal(Robolectric.buildActivity(MainActivity.class).setup().get()).getView().findViewById(R.id.appView);
        ServerSession.await(() -> shadowOf(portal).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(portal).getLastLoadDataWithBaseURL().data.contains("<p>楼下的桂花开了</p><img"));
    }

    @Test
    public void leavingThePostTabDestroysItsWebView() throws Exception {
        server = MainActivityTest.loggedIn(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivityTest.portal(main);
        MyFragmentTabHost tabs = main.findViewById(R.id.tabhost);
        tabs.setCurrentTabByTag("c1m3"); // 发布
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.contentFL).getChildFragmentManager().findFragmentById(R.id.contentFL);
        WebView web = (WebView) ((FrameLayout) page.getView().findViewById(R.id.web_container)).getChildAt(0);
        tabs.setCurrentTabByTag("c1m1"); // back to the portal
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the post page's web view is left alive", shadowOf(web).wasDestroyCalled());
    }

}
