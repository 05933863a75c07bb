package com.symetor.fintech.app.productions.bjtga.ui.user.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.view.View;

import com.symetor.fintech.app.commons.ga.http.constant.Hosts;
import com.symetor.fintech.app.commons.ga.http.memory.MemoryData;
import com.symetor.fintech.app.commons.router.core.CCBRouter;
import com.symetor.fintech.app.productions.bjtga.R;
import com.symetor.fintech.app.productions.bjtga.ui.home.presenter.GSPFSX14001Presenter;
import com.symetor.fintech.app.productions.bjtga.ui.user.activity.InfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.symetor.fintech.app.productions.bjtga.ServicesAppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The message centre: InfoActivity's "22" tab shows its empty view and the error when its request fails. */
@RunWith(ServicesAppTestRunner.class)
@Config(application = Application.class)
public class InfoFragmentTest {
    private InfoFragment fragment;
    private ActivityController<InfoActivity> controller;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        CCBRouter.init(app);
        CCBRouter.getInstance().build("/GASPD/init").value(app);
        MemoryData.getInstance().setTenancyId("110100000000");
        MemoryData.getInstance().setAppId("YOUR_APP_ID");
        // The tabs ask the app server for their first page: it is this machine.
        new Hosts.Builder().setBaseIp(com.symetor.fintech.app.productions.bjtga.BuildConfig.BASE_IP).build();
        controller = Robolectric.buildActivity(InfoActivity.class);
        controller.get().setTheme(R.style.AppTheme_Fintechapp);
        InfoActivity activity = controller.setup().get();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof InfoFragment && "22".equals(f.getArguments().getString("type"))) {
                fragment = (InfoFragment) f;
            }
        }
    }

    @After
    public void closeScreen() {
        ServicesAppTestRunner.closeScreens(Collections.singletonList(controller));
    }

    @Test
    public void failedRequestToastsTheErrorAndShowsEmptyView() {
        new GSPFSX14001Presenter(fragment).onHttpFailure(10001, "服务器开小差了，请稍后再试");

        assertEquals("服务器开小差了，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.rl_empty).getVisibility());
    }
}
