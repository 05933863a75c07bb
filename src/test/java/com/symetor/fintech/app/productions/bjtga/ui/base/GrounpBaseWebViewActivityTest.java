package com.symetor.fintech.app.productions.bjtga.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.symetor.fintech.app.commons.ga.http.bean.response.ServiceInfoResponseNewBean;
import com.symetor.fintech.app.commons.ga.http.constant.Hosts;
import com.symetor.fintech.app.commons.router.core.CCBRouter;
import com.symetor.fintech.app.productions.bjtga.R;
import com.symetor.fintech.app.productions.bjtga.ServicesAppTestRunner;
import com.symetor.fintech.app.productions.bjtga.ui.MainActivity;
import com.symetor.fintech.app.productions.bjtga.ui.login.ChoiceLoginActivity;
import com.symetor.fintech.app.productions.bjtga.utils.loadservice.ServiceLoadUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** A guest opens a service item from the launcher: it opens in the H5 container, which binds the location service. */
@RunWith(ServicesAppTestRunner.class)
public class GrounpBaseWebViewActivityTest {
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void closeScreens() {
        ServicesAppTestRunner.closeScreens(screens);
    }

    @Test
    public void guestServiceItemOpensInH5Container() {
        // The app server is this machine.
        new Hosts.Builder().setBaseIp(com.symetor.fintech.app.productions.bjtga.BuildConfig.BASE_IP).setBaseUrl(com.symetor.fintech.app.productions.bjtga.BuildConfig.BASE_URL).build();
        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class);
        screens.add(launcher);
        MainActivity main = launcher.setup().get();
        ServiceInfoResponseNewBean item = new ServiceInfoResponseNewBean();
        item.setHandleAuthority("00");
        item.setAppLink("http://127.0.0.1:1/webs-h5/#/item");

        ServiceLoadUtil.of(main).loadService(item, main);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GrounpBaseWebViewActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<GrounpBaseWebViewActivity> page = Robolectric.buildActivity(GrounpBaseWebViewActivity.class, next);
        screens.add(page);
        GrounpBaseWebViewActivity h5 = page.setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(h5.isFinishing());
    }

    @Test
    public void cancelledPictureChoiceAnswersThePageWithNothing() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GrounpBaseWebViewActivity h5 = openItemPage();
        WebView web = h5.findViewById(R.id.mywebview);
        List<Uri[]> answers = new ArrayList<>();
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, answers::add, null);

        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1); // choose from the album
        Intent album = shadowOf(h5).getNextStartedActivityForResult().intent;
        shadowOf(h5).receiveResult(album, Activity.RESULT_CANCELED, null); // the user goes back without a picture

        // the page's file input is answered (with nothing), so it can be used again
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
    }

    @Test
    public void pageAskingAGuestForTheUserInfoGetsItOnceTheGuestHasLoggedIn() {
        GrounpBaseWebViewActivity h5 = openItemPage();
        WebView web = h5.findViewById(R.id.mywebview);

        h5.jsCallJava(69, "{\"type\":\"inner\"}"); // the page asks for the user's info
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_input_dialog_yl_right).performClick(); // 去登录
        Intent login = shadowOf(h5).getNextStartedActivityForResult().intent;
        assertEquals(ChoiceLoginActivity.class.getName(), login.getComponent().getClassName());
        CCBRouter.getInstance().build("/GASPD/setToken").withString("token", "t-1").go(); // as a login keeps its token
        shadowOf(h5).receiveResult(login, Activity.RESULT_CANCELED, null); // the login screen finishes without a result
        shadowOf(Looper.getMainLooper()).idle();

        String told = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(told, told != null && told.startsWith("javascript:getUserInfo(") && told.contains("\"code\":\"0\""));
    }

    @Test
    public void pageOfAnotherSiteReachedByALinkGetsNoUserInfo() {
        CCBRouter.getInstance().build("/GASPD/setToken").withString("token", "t-1").go(); // the user is logged in
        GrounpBaseWebViewActivity h5 = openItemPage();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = h5.findViewById(R.id.mywebview);
        web.loadUrl("http://example.org/page"); // the user follows a link to another site

        h5.jsCallJava(69, "{\"type\":\"inner\"}"); // that page asks for the user's info
        shadowOf(Looper.getMainLooper()).idle();

        String told = shadowOf(web).getLastEvaluatedJavascript();
        assertFalse(told, String.valueOf(told).startsWith("javascript:getUserInfo("));
    }

    /** Opens the H5 container on a service item's page, the app server being this machine. */
    private GrounpBaseWebViewActivity openItemPage() {
        new Hosts.Builder().setBaseIp(com.symetor.fintech.app.productions.bjtga.BuildConfig.BASE_IP).setBaseUrl(com.symetor.fintech.app.productions.bjtga.BuildConfig.BASE_URL).build();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GrounpBaseWebViewActivity.class)
                .putExtra("url", "http://127.0.0.1:1/webs-h5/#/item");
        ActivityController<GrounpBaseWebViewActivity> page = Robolectric.buildActivity(GrounpBaseWebViewActivity.class, intent);
        screens.add(page);
        return page.setup().get();
    }
}
