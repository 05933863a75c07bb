package com.symetor.hce.PBOCHCE;

import android.content.Context;

import com.symetor.hce.PBOCHCE.db.JHDBManager;
import com.symetor.hce.PBOCHCE.util.PreferenceUtils;

/**
 * HCE 模块的全局实例：创建时登记为 mInstance，提供设备标识.
 */
public class YunpayHBApp {

    public static YunpayHBApp mInstance;

    private final Context context;

    public YunpayHBApp(Context context) {
        this.context = context.getApplicationContext();
        mInstance = this;
    }

    /** 设备标识（数据库模块保存的 15 位设备号） */
    public String getDeviceTag() {
        return PreferenceUtils.getPrefString(context, JHDBManager.deviceIdKey, "");
    }
}
