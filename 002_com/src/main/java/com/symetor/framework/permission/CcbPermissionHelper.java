package com.symetor.framework.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请运行时权限：都已授予时直接回调成功，否则由 {@link CcbPermissionActivity} 申请.
 */
public class CcbPermissionHelper {

    private static final CcbPermissionHelper INSTANCE = new CcbPermissionHelper();

    private ICcbPermissionListener listener;

    public static CcbPermissionHelper getInstance() {
        return INSTANCE;
    }

    public void requestPermission(Context context, ICcbPermissionListener listener, String... permissions) {
        List<String> missing = new ArrayList<String>();
        for (String p : permissions) {
            if (context.checkCallingOrSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            listener.onPermissionRequestSuccess(permissions);
            return;
        }
        this.listener = listener;
        Intent intent = new Intent(context, CcbPermissionActivity.class);
        intent.putExtra(CcbPermissionActivity.EXTRA_PERMISSIONS, missing.toArray(new String[0]));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** 取出并清除当前监听 */
    ICcbPermissionListener takeListener() {
        ICcbPermissionListener l = listener;
        listener = null;
        return l;
    }
}
