package com.symetor.framework.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 无界面的权限申请页面：申请后把结果交给 {@link CcbPermissionHelper} 的监听并关闭.
 */
public class CcbPermissionActivity extends Activity {

    static final String EXTRA_PERMISSIONS = "permissions";

    private static final int REQUEST_CODE = 0x3302;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        if (permissions == null || permissions.length == 0 || Build.VERSION.SDK_INT < 23) {
            deliver(permissions == null ? new String[0] : permissions, new String[0]);
            return;
        }
        if (savedInstanceState == null) {
            requestPermissions(permissions, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissions.length == 0) {
            String[] requested = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
            deliver(new String[0], requested == null ? new String[0] : requested);
            return;
        }
        List<String> granted = new ArrayList<String>();
        List<String> denied = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        deliver(granted.toArray(new String[0]), denied.toArray(new String[0]));
    }

    private void deliver(String[] granted, String[] denied) {
        ICcbPermissionListener listener = CcbPermissionHelper.getInstance().takeListener();
        if (listener != null) {
            if (denied.length == 0) {
                listener.onPermissionRequestSuccess(granted);
            } else {
                listener.onPermissionRequestFailed(denied);
            }
        }
        finish();
    }
}
