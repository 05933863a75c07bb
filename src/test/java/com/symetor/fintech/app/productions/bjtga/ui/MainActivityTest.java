package com.symetor.fintech.app.productions.bjtga.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.symetor.fintech.app.commons.ga.http.constant.Hosts;
import com.symetor.fintech.app.commons.ga.http.memory.MemoryData;
import com.symetor.fintech.app.commons.router.core.CCBRouter;
import com.symetor.fintech.app.productions.bjtga.R;
import com.symetor.fintech.app.productions.bjtga.ui.home.HomeFragmentNew;
import com.symetor.fintech.app.productions.bjtga.ui.user.MineFragment;
import com.symetor.fintech.app.productions.bjtga.ui.user.activity.HelpActivity;
import com.symetor.fintech.app.productions.bjtga.ui.user.activity.TextHelpActivity;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.symetor.fintech.app.productions.bjtga.ServicesAppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;


/** The launcher: the home tab, and the "mine" tab, whose help entry opens the help topics and a topic its text. */
@RunWith(ServicesAppTestRunner.class)
@Config(application = Application.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;

    @After
    public void closeLauncher() {
        ServicesAppTestRunner.closeScreens(Collections.singletonList(controller));
    }

    /** Starts the launcher as the app does: router, session data and hosts (this machine). */
    private MainActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        CCBRouter.init(app);
        CCBRouter.getInstance().build("/GASPD/init").value(app);
        MemoryData.getInstance().setTenancyId("110100000000");
        MemoryData.getInstance().setAppId("YOUR_APP_ID");
        new Hosts.Builder().setBaseIp(com.symetor.fintech.app.productions.bjtga.BuildConfig.BASE_IP).setBaseUrl(com.symetor.fintech.app.productions.bjtga.BuildConfig.BASE_URL).build();
        controller = Robolectric.buildActivity(MainActivity.class);
        controller.get().setTheme(R.style.AppTheme_Fintechapp);
        return controller.setup().get();
    }

    @Test
    public void opensOnHomeTabAndMineTabSwitchesPagesAndOpensHelp() {
        MainActivity activity = open();
        FragmentManager fm = activity.getSupportFragmentManager();

        Fragment home = fm.findFragmentById(R.id.main_container);
        assertTrue(home instanceof HomeFragmentNew);
        assertTrue(home.isVisible());

        activity.findViewById(R.id.main_tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment mine = fm.findFragmentByTag("mine");
        assertTrue(mine instanceof MineFragment);
        assertTrue(mine.isVisible());
        assertFalse(home.isVisible());

        // "获取帮助" on the mine page opens the help topics.
        RecyclerView services = mine.getView().findViewById(R.id.recycler_mine_service_mine);
        services.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        services.layout(0, 0, 480, 800);
        View help = null;
        for (int i = 0; i < services.getChildCount(); i++) {
            View row = services.getChildAt(i);
            if ("获取帮助".equals(((TextView) row.findViewById(R.id.txt_my_service)).getText().toString())) {
                help = row.findViewById(R.id.rl_want_mine_two);
            }
        }
        help.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), started.getComponent().getClassName());

        // The password topic opens its help text.
        HelpActivity topics = Robolectric.buildActivity(HelpActivity.class, started).setup().get();
        topics.findViewById(R.id.help_pwd).performClick();
        started = shadowOf(topics).getNextStartedActivity();
        assertEquals("2", started.getStringExtra("type"));
        TextHelpActivity text = Robolectric.buildActivity(TextHelpActivity.class, started).setup().get();
        assertEquals(topics.getString(R.string.pwd_help), ((TextView) text.findViewById(R.id.txt_content)).getText().toString());
    }
}
