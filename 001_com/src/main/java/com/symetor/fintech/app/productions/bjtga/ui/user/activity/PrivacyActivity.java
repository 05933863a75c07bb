/*
 * Privacy menu screen. Two rows open agreement pages in the shared web view activity by passing a
 * URL under the "url" extra, one opens the system-permission screen, and a user-info row, shown
 * only when logged in, opens UserInfoActivity.
 */
package com.symetor.fintech.app.productions.bjtga.ui.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.symetor.fintech.app.commons.ga.http.utils.user.UserInfoUtil;
import com.symetor.fintech.app.productions.bjtga.MyApplication;
import com.symetor.fintech.app.productions.bjtga.R;
import com.symetor.fintech.app.productions.bjtga.ui.base.GABaseActivity;
import com.symetor.fintech.app.productions.bjtga.ui.base.GrounpBaseWebViewActivity;

/**
 * 隐私
 **/
public class PrivacyActivity extends GABaseActivity implements View.OnClickListener {
    @Override
    protected int getLayout() {
        return R.layout.activity_privacy;
    }

    @Override
    protected void initView() {
        findViewById(R.id.privacy_agreement).setOnClickListener(this);
        findViewById(R.id.registration_agreement).setOnClickListener(this);
        findViewById(R.id.system_rights_management).setOnClickListener(this);
        findViewById(R.id.rl_user_info).setOnClickListener(this);

        // The row is made visible only for a logged-in user. Otherwise it keeps whatever
        // visibility the layout gives it.
        if (UserInfoUtil.isLogin()) {
            findViewById(R.id.rl_user_info).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean needLogin() {
        // Returns false, so the base class's login hook reports that this screen does not need a
        // session.
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_user_info:
                startActivity(UserInfoActivity.class);
                break;
            case R.id.system_rights_management:
                startActivity(SystemAuthorityActivity.class);
                break;
            case R.id.privacy_agreement:
                // Both agreement rows build the same intent and differ only in the URL constant
                // taken from MyApplication.
                Intent areementIntent = new Intent(mActivity, GrounpBaseWebViewActivity.class);
                Bundle areementBundle = new Bundle();
                areementBundle.putString("url", MyApplication.URL_YINSI_REGISTER);
                areementIntent.putExtras(areementBundle);
                startActivity(areementIntent);
                break;
            case R.id.registration_agreement:
                Intent privacyIntent = new Intent(mActivity, GrounpBaseWebViewActivity.class);
                Bundle privacyBundle = new Bundle();
                privacyBundle.putString("url", MyApplication.URL_PERSONAGE_REGISTER);
                privacyIntent.putExtras(privacyBundle);
                startActivity(privacyIntent);
                break;
        }
    }
}
