/*
 * Menu of five categories of collected personal information; each tap opens
 * UserInfoDetalisActivity with the matching type constant.
 */
package com.symetor.fintech.app.productions.bjtga.ui.user.activity;

import android.os.Bundle;
import android.view.View;

import com.symetor.fintech.app.productions.bjtga.R;
import com.symetor.fintech.app.productions.bjtga.ui.base.GABaseActivity;

public class UserInfoActivity extends GABaseActivity implements View.OnClickListener {

    @Override
    protected int getLayout() {
        return R.layout.activity_userinfo;
    }

    @Override
    public boolean needLogin() {
        return false;
    }

    @Override
    protected void initView() {
        // All five rows share this activity's onClick, which tells them apart by view id.
        findViewById(R.id.info_user).setOnClickListener(this);
        findViewById(R.id.info_features).setOnClickListener(this);
        findViewById(R.id.info_device).setOnClickListener(this);
        findViewById(R.id.info_location).setOnClickListener(this);
        findViewById(R.id.info_search).setOnClickListener(this);;
    }

    @Override
    public void onClick(View v) {
        // A fresh Bundle is built for each tap, and "type" is the key the detail screen reads. An
        // id outside the five cases leaves the bundle empty, so the detail screen falls back to
        // -1.
        Bundle bundle=new Bundle();
        switch (v.getId()){
            case R.id.info_user:
                bundle.putInt("type",UserInfoDetalisActivity.TYPE_PERSONAL);break;
            case R.id.info_features:
                bundle.putInt("type",UserInfoDetalisActivity.TYPE_FEATURES);break;
            case R.id.info_device:
                bundle.putInt("type",UserInfoDetalisActivity.TYPE_DEVICE);break;
            case R.id.info_location:
                bundle.putInt("type",UserInfoDetalisActivity.TYPE_LOCATION);break;
            case R.id.info_search:
                bundle.putInt("type",UserInfoDetalisActivity.TYPE_SEARCH);break;
        }
        startActivity(UserInfoDetalisActivity.class,bundle);
    }
}
