/*
 * Lists storage, location, camera, microphone and other permission rows. Any tap opens this app's
 * page in the system settings, where the user changes permissions. The screen itself neither
 * checks nor requests any permission.
 */
package com.symetor.fintech.app.productions.bjtga.ui.user.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;

import com.symetor.fintech.app.productions.bjtga.R;
import com.symetor.fintech.app.productions.bjtga.ui.base.GABaseActivity;

/**
 * 系统权限
 **/
public class SystemAuthorityActivity extends GABaseActivity implements View.OnClickListener {
    private RelativeLayout mStorage_rl;
    private RelativeLayout mLocation_rl;
    private RelativeLayout mCamera_rl;
    private RelativeLayout mMicrophone_rl;
    private RelativeLayout mOther_rl;

    @Override
    protected int getLayout() {
        return R.layout.activity_system_authority;
    }

    @Override
    protected void initView() {
        mStorage_rl = (RelativeLayout) findViewById(R.id.storage_rl);
        mLocation_rl = (RelativeLayout) findViewById(R.id.location_rl);
        mCamera_rl = (RelativeLayout) findViewById(R.id.camera_rl);
        mMicrophone_rl = (RelativeLayout) findViewById(R.id.microphone_rl);
        mOther_rl = (RelativeLayout) findViewById(R.id.other_rl);

        mStorage_rl.setOnClickListener(this);
        mLocation_rl.setOnClickListener(this);
        mCamera_rl.setOnClickListener(this);
        mMicrophone_rl.setOnClickListener(this);
        mOther_rl.setOnClickListener(this);
    }


    @Override
    public boolean needLogin() {
        // Returns false, so the screen does not ask for a session.
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // All five rows share one branch, so the destination does not depend on which row was
            // tapped.
            case R.id.storage_rl:
            case R.id.location_rl:
            case R.id.camera_rl:
            case R.id.microphone_rl:
            case R.id.other_rl:
                //跳转到系统权限设置界面
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The "package" scheme with this app's package name selects this app's details
                // page rather than a general settings list.
                Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
                intent.setData(uri);
                // FLAG_ACTIVITY_NEW_TASK opens the settings page in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(intent);
                break;
        }
    }
}
