/*
 * Asks the user for runtime permissions and for usage-stats access from an Activity.
 * requestUsageAccessOnce decides whether to prompt and delegates the actual check to
 * requestUsageAccess. Its non-forced path uses a private preference flag so that it prompts only
 * on its first call. requestPermissions requests only the permissions not yet granted, falling
 * back to a default location and phone-state set.
 */
package com.galnolio.agent;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.util.LinkedList;
import java.util.List;

public class PermissionHelper {

    /**
     * Default set used by requestPermissions when the caller passes null or an empty array. It is
     * a public mutable array, so changes to it affect later calls.
     */
    public static String[] permissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE
    };

    @TargetApi(23)
    public static void requestUsageAccess(Activity activity) {
        // The usage-access check is made only on API 23 and later. Earlier versions return without
        // doing anything.
        if (Build.VERSION.SDK_INT < 23)
            return;
        AppOpsManager appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        // checkOpNoThrow returns a mode instead of throwing. Any mode other than allowed,
        // including the default mode, opens the settings screen where the user grants access by
        // hand.
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), activity.getPackageName());
        if (mode != AppOpsManager.MODE_ALLOWED) {
            activity.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        }
    }

    /**
     * isforce is a boxed Boolean, so passing null throws NullPointerException when it is unboxed.
     */
    public static void requestUsageAccessOnce(Activity activity, Boolean isforce) {
        if (Build.VERSION.SDK_INT < 23)
            return;
        if (isforce) {
            requestUsageAccess(activity);
        } else {
            SharedPreferences pref = activity.getSharedPreferences("everisk_start_flag", Context.MODE_PRIVATE);
            // The flag defaults to true, so the first non-forced call sees true, stores false and
            // prompts. Later non-forced calls do nothing. The flag is written before the prompt
            // opens.
            boolean first = pref.getBoolean("EVERISK_FIRST", true);
            if (Boolean.valueOf(first)) {
                pref.edit().putBoolean("EVERISK_FIRST", false).apply();
                requestUsageAccess(activity);
            }
        }

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void requestPermissions(Activity activity, String[] permissions) {
        if (permissions == null || permissions.length == 0) {
            permissions = PermissionHelper.permissions;
        }
        List<String> permissionsNeedToRequest = new LinkedList<String>();
        // Below API 23 nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    permissionsNeedToRequest.add(permission);
                }
            }
            if (!permissionsNeedToRequest.isEmpty()) {
                // The request code identifies this request in the Activity's
                // onRequestPermissionsResult.
                activity.requestPermissions(permissionsNeedToRequest.toArray(new String[permissionsNeedToRequest.size()]), 892746);
            }
        }
    }

}
