/*
 * Confirmation screen for cancelling the account. Confirming opens AccountInfoActivity with a
 * portal address that carries the stored person token. Declining closes the screen.
 */
package com.symetor.fintech.app.productions.bjtga.ui.user.activity;

import android.net.Uri;
import com.symetor.fintech.app.productions.bjtga.BuildConfig;
import android.os.Bundle;
import android.view.View;

import com.symetor.fintech.app.commons.storage.sp.SharedPreferencesHelper;
import com.symetor.fintech.app.productions.bjtga.R;
import com.symetor.fintech.app.productions.bjtga.ui.base.GABaseActivity;

/**
 * 注销账户提示页
 */

public class CancellationActivity extends GABaseActivity {

    @Override
    protected int getLayout() {
        return R.layout.activity_cancellation;
    }

    @Override
    protected void initView() {
        findViewById(R.id.txt_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //注销账户
                String persontoken = (String) SharedPreferencesHelper.getParam(CancellationActivity.this, "jntpersontoken", "");
                Bundle bundle2 = new Bundle();
                // The flag, linkNmae and url extras go to the web view screen opened below.
                bundle2.putString("flag", "phone");
                bundle2.putString("linkNmae", "linkNmae");
                // Uri.encode turns the redirect address, built from BuildConfig.BASE_URL, into a
                // single query value. The person token is appended without encoding.
                bundle2.putString("url", "https://portal.example/renzheng/open/m/info/goModifyUserInfo?client_id=YOUR_CLIENT_ID&redirect_uri=" + Uri.encode(BuildConfig.BASE_URL + "/thatperson_wxlogin") + "&state=&response_type=code&scope=user_info&personToken=" + persontoken);
                startActivity(AccountInfoActivity.class, bundle2);
            }
        });
        findViewById(R.id.txt_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen and returns to the one that opened it.
                finish();
            }
        });
    }

}
