package com.cydetia.mobile.android.tools;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission checks. A request made here answers through the registered callback when the
 * activity passes its result to {@link #onRequestPermissionsResult}.
 */
public class PermissionUtil {

    public static final int REQUEST_CAMERA = 0x501;
    public static final int REQUEST_STORAGE = 0x502;

    public interface onRequestPermissionsResultCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms, boolean isAllGranted);

        void onPermissionsDenied(int requestCode, List<String> perms, boolean isAllDenied);
    }

    private static onRequestPermissionsResultCallbacks callbacks;

    public static void registerPermissionsCallBack(onRequestPermissionsResultCallbacks cb) {
        callbacks = cb;
    }

    /** true when the camera may be used; otherwise asks for it and returns false. */
    public static boolean verifyCameraPermission(Activity activity) {
        if (activity == null) return false;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        return false;
    }

    /** true when storage may be written; asks for it (from an activity) when not. */
    public static boolean verifyStoragePermissions(Context context) {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        boolean granted = true;
        for (String p : perms) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) granted = false;
        }
        if (!granted && context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, perms, REQUEST_STORAGE);
        }
        return granted;
    }

    /** Passes a permission result on to the registered callback (once). */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        onRequestPermissionsResultCallbacks cb = callbacks;
        if (cb == null) return;
        callbacks = null;
        List<String> granted = new ArrayList<String>();
        List<String> denied = new ArrayList<String>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) granted.add(permissions[i]);
            else denied.add(permissions[i]);
        }
        if (!granted.isEmpty()) cb.onPermissionsGranted(requestCode, granted, denied.isEmpty());
        if (!denied.isEmpty()) cb.onPermissionsDenied(requestCode, denied, granted.isEmpty());
    }
}
