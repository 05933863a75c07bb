/*
 * Shows the device's brand and model, and its Android release, in two text views. Nothing else on
 * this screen reacts to input.
 */
package com.symetor.fintech.app.productions.bjtga.ui.user.activity;

import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.symetor.fintech.app.productions.bjtga.R;
import com.symetor.fintech.app.productions.bjtga.ui.base.GABaseActivity;

/**
 * 设备详情
 */
public class DeviceDetalisActivity extends GABaseActivity implements View.OnClickListener {

    private TextView mDeviceType, mDeviceSystem;

    @Override
    protected int getLayout() {
        return R.layout.activity_device_detalis;
    }

    @Override
    public boolean needLogin() {
        return false;
    }

    @Override
    protected void initView() {
        initViews();
    }

    private void initViews() {
        mDeviceType = findViewById(R.id.device_type);
        mDeviceSystem = findViewById(R.id.device_system);
        // The brand and model are joined with a space, for example a brand "X" and model "Y1" show
        // as "X Y1".
        mDeviceType.setText(android.os.Build.BRAND + " " + Build.MODEL);
        mDeviceSystem.setText("Android " + android.os.Build.VERSION.RELEASE);

    }

    /**
     * This does nothing, and no view on this screen registers this activity as its listener.
     */
    @Override
    public void onClick(View v) {

    }
}
