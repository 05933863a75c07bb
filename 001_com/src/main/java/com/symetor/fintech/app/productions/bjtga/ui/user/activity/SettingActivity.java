/*
 * Settings menu with cache size and clearing, logout, login log, privacy, account cancellation and
 * account info. initView decides which rows are visible from UserInfoUtil.isLogin() at that moment
 * and, for legal persons, from the stored account type. Logout goes through LogoutForJNTPresenter,
 * whose result arrives in onLogoutSuccess or onLogoutFail.
 */
package com.symetor.fintech.app.productions.bjtga.ui.user.activity;

import android.net.Uri;
import com.symetor.fintech.app.productions.bjtga.BuildConfig;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.fintech.app.commons.base.utils.CleanCacheUtil;
import com.symetor.fintech.app.commons.base.utils.stack.AppManager;
import com.symetor.fintech.app.commons.base.widget.dialog.YesOrNoDialog;
import com.symetor.fintech.app.commons.ga.http.utils.user.UserInfoUtil;
import com.symetor.fintech.app.commons.storage.sp.SharedPreferencesHelper;
import com.symetor.fintech.app.productions.bjtga.R;
import com.symetor.fintech.app.productions.bjtga.ui.base.GABaseActivity;
import com.symetor.fintech.app.productions.bjtga.ui.home.iview.ILogoutView;
import com.symetor.fintech.app.productions.bjtga.ui.home.presenter.LogoutForJNTPresenter;
import com.symetor.fintech.app.productions.bjtga.ui.login.ChoiceLoginActivity;
import com.symetor.fintech.app.productions.bjtga.widget.ClearCacheDialog;
import com.symetor.fintech.app.productions.bjtga.widget.LogoutDialog;

/**
 * 设置
 **/
public class SettingActivity extends GABaseActivity implements YesOrNoDialog.OnYesOrNoClickListener, ILogoutView {


    private RelativeLayout rl_clear_cache;
    private TextView txt_cache;
    private RelativeLayout rl_logout;
    private TextView txt_logout;
    private RelativeLayout rl_account_cancellation;
    private RelativeLayout rl_login_log;
    private RelativeLayout rl_private;
    private RelativeLayout rl_account;

    /**
     * Created in initView only when the user is logged in, and null otherwise.
     */
    private  LogoutForJNTPresenter mLogoutForJNTPresenter;

    @Override
    public boolean needLogin() {
        return false;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        rl_clear_cache = (RelativeLayout) findViewById(R.id.rl_clear_cache);
        rl_clear_cache.setOnClickListener(this);
        txt_cache = (TextView) findViewById(R.id.txt_cache);

        // Starts empty, so if computing the size throws, the label is simply blank.
        String cacheSize = "";
        try {
            cacheSize = CleanCacheUtil.getTotalCacheSize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        txt_cache.setText(cacheSize);


        rl_logout = (RelativeLayout) findViewById(R.id.rl_logout);

        // The presenter is created in the same case where rl_logout is made visible, the logged-in
        // one.
        boolean islogin = UserInfoUtil.isLogin();
        if(!islogin){
            rl_logout.setVisibility(View.GONE);
        }else {
            rl_logout.setVisibility(View.VISIBLE);
            mLogoutForJNTPresenter=new LogoutForJNTPresenter(this);
        }



        txt_logout = (TextView) findViewById(R.id.txt_logout);
        txt_logout.setOnClickListener(this);

        rl_account_cancellation = (RelativeLayout) findViewById(R.id.rl_account_cancellation);
        rl_account_cancellation.setOnClickListener(this);
        rl_login_log = (RelativeLayout) findViewById(R.id.rl_login_log);
        rl_login_log.setOnClickListener(this);
        rl_private = (RelativeLayout) findViewById(R.id.rl_private);
        rl_private.setOnClickListener(this);
        rl_account = (RelativeLayout) findViewById(R.id.rl_account);
        rl_account.setOnClickListener(this);


        // Logged out: the login-log, logout, cancellation and account rows are all hidden. Logged
        // in: only legal persons lose the account row.
        if (!UserInfoUtil.isLogin()) {
            rl_login_log.setVisibility(View.GONE);
            rl_logout.setVisibility(View.GONE);
            rl_account_cancellation.setVisibility(View.GONE);
            rl_account.setVisibility(View.GONE);
        } else {
            // Read under "accounttype". Only "20" hides the account row, while an empty or any
            // other value keeps it.
            String accountaccounttype = (String) SharedPreferencesHelper.getParam(this, "accounttype", "");
            if (!TextUtils.isEmpty(accountaccounttype)) {
                if ("20".equals(accountaccounttype)) {//法人
                    rl_account.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_private:
                startActivity(PrivacyActivity.class);
                break;
            case R.id.rl_account_cancellation:
                startActivity(CancellationActivity.class);
                break;
            case R.id.rl_clear_cache:
                // The right button clears all cache and then recomputes the size, so the label
                // shows what is left. The cancel button does nothing here.
                new ClearCacheDialog(this, "取消", "确定", new ClearCacheDialog.OnRightClickListener() {
                    @Override
                    public void onDialogRightButtonClick(Dialog dialog) {
                        CleanCacheUtil.clearAllCache(SettingActivity.this);

                        try {
                            String cacheSize = CleanCacheUtil.getTotalCacheSize(SettingActivity.this);
                            txt_cache.setText(cacheSize);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).show();
                break;
            case R.id.txt_logout:
                //退出
                new LogoutDialog(this, new LogoutDialog.LogOutDialogCallBack() {
                    @Override
                    public void logOutDialogCallBack(int callBackFlag) {
                        // callBackFlag is not checked, so any callback from the dialog starts the
                        // logout. This needs the presenter created in initView.
                        mLogoutForJNTPresenter.logout();
                    }
                }).show();
                break;
            case R.id.rl_login_log:
                Intent areementIntent = new Intent(this, LoginLogActivity.class);
                startActivity(areementIntent);
                break;
            case R.id.rl_account:
                // The person token is read from "jntpersontoken" and appended as is. It is an
                // empty string when the key is missing.
                String bjttoken = (String) SharedPreferencesHelper.getParam(this, "jntpersontoken", "");
                Bundle areementBundle = new Bundle();
                areementBundle.putString("flag", "phone");
                areementBundle.putString("linkNmae", "linkNmae");
                // Uri.encode escapes the redirect target so its own ":" and "/" characters do not
                // break the outer query string.
                areementBundle.putString("url",
                        "https://auth.example/renzheng/open/m/info/goModifyUserInfo?client_id=YOUR_CLIENT_ID&redirect_uri=" + Uri.encode(BuildConfig.BASE_URL + "/thatperson_wxlogin") + "&state=&response_type=code&scope=user_info&personToken="
                        + bjttoken);
                // The bundle carries the "flag", "linkNmae" and "url" values to
                // AccountInfoActivity.
                startActivity(AccountInfoActivity.class, areementBundle);
                break;

        }
    }

    @Override
    public void onDialogButtonClick(int flag, boolean confirmed) {
        // Same steps as the ClearCacheDialog path: clear, then recompute the label. Nothing
        // happens when confirmed is false.
        if (confirmed) {
            CleanCacheUtil.clearAllCache(this);

            try {
                String cacheSize = CleanCacheUtil.getTotalCacheSize(this);
                txt_cache.setText(cacheSize);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLogoutSuccess() {
        // The local user is cleared first, then every activity in the stack is finished, and the
        // login choice screen is started last.
        UserInfoUtil.cleanUser();
        AppManager.getAppManager().finishAllActivity();
        startActivity(ChoiceLoginActivity.class);
    }

    @Override
    public void onLogoutFail(String errorMsg) {
        // The server's error message is shown as a toast, and the user stays on this screen.
        showToast(errorMsg);
    }
}
