package com.symetor.fintech.app.productions.bjtga.ui;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.TextView;

import com.symetor.fintech.app.commons.base.utils.stack.AppManager;
import com.symetor.fintech.app.productions.bjtga.R;
import com.symetor.fintech.app.productions.bjtga.service.EssentialSdkInitUtils;
import com.symetor.fintech.app.productions.bjtga.ui.base.GABaseActivity;
import com.symetor.fintech.app.productions.bjtga.ui.home.HomeFragmentNew;
import com.symetor.fintech.app.productions.bjtga.ui.user.MineFragment;

/**
 * The launcher screen and tab host: "Home" (HomeFragmentNew) and "Mine" (MineFragment). Pressing
 * back twice within two seconds leaves the app. Opening it starts the push, analytics and
 * device-security SDKs (EssentialSdkInitUtils).
 */
public class MainActivity extends GABaseActivity {
    public static final String EXTRA_TAB = "tab";
    public static final int TAB_HOME = 0;
    public static final int TAB_MINE = 1;
    private static final long EXIT_INTERVAL = 2000;

    private Fragment homeFragment;
    private Fragment mineFragment;
    private TextView tabHome;
    private TextView tabMine;
    private int currentTab = -1;
    private long lastBackTime;

    @Override
    protected int getLayout() {
        return R.layout.activity_main_fintechapp;
    }

    @Override
    public boolean needLogin() {
        return false;
    }

    @Override
    protected void initView() {
        tabHome = findViewById(R.id.main_tab_home);
        tabMine = findViewById(R.id.main_tab_mine);
        tabHome.setOnClickListener(v -> showTab(TAB_HOME));
        tabMine.setOnClickListener(v -> showTab(TAB_MINE));
    }

    @Override
    protected void init() {
        // The push, analytics and device-security SDKs start with the main screen.
        EssentialSdkInitUtils.initSDk(getApplicationContext());
        homeFragment = getSupportFragmentManager().findFragmentByTag("home");
        mineFragment = getSupportFragmentManager().findFragmentByTag("mine");
        showTab(getIntent().getIntExtra(EXTRA_TAB, TAB_HOME));
    }

    /** Shows the tab (TAB_HOME or TAB_MINE), creating its page the first time. */
    void showTab(int tab) {
        if (tab == currentTab) {
            return;
        }
        // The pages' visibility callbacks (BaseFragment.onFragmentVisibleChange) follow the tab shown, as in a pager:
        // a page shown again reads the app's state (the user) again.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (homeFragment != null) {
            transaction.hide(homeFragment);
            homeFragment.setUserVisibleHint(false);
        }
        if (mineFragment != null) {
            transaction.hide(mineFragment);
            mineFragment.setUserVisibleHint(false);
        }
        if (tab == TAB_MINE) {
            if (mineFragment == null) {
                mineFragment = new MineFragment();
                transaction.add(R.id.main_container, mineFragment, "mine");
            } else {
                transaction.show(mineFragment);
                mineFragment.setUserVisibleHint(true);
            }
        } else {
            if (homeFragment == null) {
                homeFragment = new HomeFragmentNew();
                transaction.add(R.id.main_container, homeFragment, "home");
            } else {
                transaction.show(homeFragment);
                homeFragment.setUserVisibleHint(true);
            }
        }
        transaction.commitAllowingStateLoss();
        currentTab = tab == TAB_MINE ? TAB_MINE : TAB_HOME;
        tabHome.setTextColor(Color.parseColor(currentTab == TAB_HOME ? "#33B698" : "#666666"));
        tabMine.setTextColor(Color.parseColor(currentTab == TAB_MINE ? "#33B698" : "#666666"));
    }

    /** Back from another screen: the tab shown reads the app's state again. */
    @Override
    protected void onRestart() {
        super.onRestart();
        Fragment shown = currentTab == TAB_MINE ? mineFragment : homeFragment;
        if (shown != null) {
            shown.setUserVisibleHint(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long now = System.currentTimeMillis();
            if (now - lastBackTime > EXIT_INTERVAL) {
                lastBackTime = now;
                showToast("再按一次退出程序");
            } else {
                AppManager.getAppManager().AppExit(this);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
