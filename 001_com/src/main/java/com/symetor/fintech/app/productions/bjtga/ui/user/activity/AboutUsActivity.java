/*
 * Shows the installed version name and sends the user to the app's page in a store from either of
 * two rows. Both rows share the same click logic. A device whose brand is exactly "samsung" gets
 * the Samsung store helper; every other brand gets the generic app-detail helper with an empty
 * third argument.
 */
package com.symetor.fintech.app.productions.bjtga.ui.user.activity;

import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.fintech.app.commons.base.utils.AppVersionUtils;
import com.symetor.fintech.app.productions.bjtga.R;
import com.symetor.fintech.app.productions.bjtga.ui.base.GABaseActivity;
import com.symetor.fintech.app.productions.bjtga.utils.ScoreUtils;

public class AboutUsActivity extends GABaseActivity {
    private TextView txt_version;
    private RelativeLayout rl_score;
    private RelativeLayout rl_version;


    @Override
    protected int getLayout() {
        return R.layout.activity_aboutus;
    }

    /**
     * Returns false, so this screen is marked as not needing a login.
     */
    @Override
    public boolean needLogin() {
        return false;
    }

    @Override
    protected void initView() {
        txt_version = findViewById(R.id.txt_version);
        // Reads the version name of this installed package and shows it as is.
        String version = AppVersionUtils.getLocalVersionName(this);
        txt_version.setText(version);
        rl_version = (RelativeLayout)findViewById(R.id.rl_version);
        rl_version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneType = android.os.Build.BRAND;
                // The constant comes first, so a null brand gives false. The match is
                // case-sensitive, so "Samsung" or "SAMSUNG" falls to the generic branch.
                if("samsung".equals(phoneType)){
                    ScoreUtils.goToSamsungMarket(AboutUsActivity.this,getPackageName());
                }else{
                    // The third argument is passed as an empty string.
                    ScoreUtils.launchAppDetail(AboutUsActivity.this, getPackageName(), "");
                }
            }
        });
        rl_score = (RelativeLayout)findViewById(R.id.rl_score);
        // Same behaviour as the version row: both rows open the store page for this package.
        rl_score.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneType = android.os.Build.BRAND;
                if("samsung".equals(phoneType)){
                    ScoreUtils.goToSamsungMarket(AboutUsActivity.this,getPackageName());
                }else{
                    ScoreUtils.launchAppDetail(AboutUsActivity.this, getPackageName(), "");
                }
            }
        });
    }
}
