package com.zalrivel.pullchat.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.zalrivel.pullchat.LiveManager;
import com.zalrivel.pullchat.engine.LivePlayerEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the live room screens: holds the player engine and asks for runtime permissions
 * (granted at once below Android 6).
 */
public class BaseActivity extends FragmentActivity {

    private static final int REQUEST_PERMISSIONS = 0x7711;

    protected Context mContext;
    protected LivePlayerEngine mTTTEngine;
    private PermissionListener mPermissionListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        if (LiveManager.getInstance().getEngine() == null) {
            LiveManager.getInstance().init(this);
        }
        mTTTEngine = LiveManager.getInstance().getEngine();
    }

    public void requestRuntimePermission(String[] permissions, PermissionListener listener) {
        mPermissionListener = listener;
        List<String> missing = new ArrayList<String>();
        if (Build.VERSION.SDK_INT >= 23) {
            for (String p : permissions) {
                if (checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(p);
                }
            }
        }
        if (missing.isEmpty()) {
            listener.granted();
        } else {
            requestPermissions(missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSIONS || mPermissionListener == null) {
            return;
        }
        List<String> denied = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        PermissionListener listener = mPermissionListener;
        mPermissionListener = null;
        if (denied.isEmpty()) {
            listener.granted();
        } else {
            listener.denied(denied);
        }
    }
}
