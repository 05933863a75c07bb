package com.galnolio.agent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Process;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The risk SDK's permission helper: asks for the location and phone-state permissions not yet granted, and opens the usage-access settings once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionHelperTest {

    @Test
    public void readmeExampleAsksPermissionsAndUsageAccess() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        systemPage(activity.getPackageManager(), "org.robolectric.permissioncontroller", PackageManager.ACTION_REQUEST_PERMISSIONS);
        systemPage(activity.getPackageManager(), "com.android.settings", Settings.ACTION_USAGE_ACCESS_SETTINGS);
        shadowOf(activity).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_IGNORED);

        PermissionHelper.requestPermissions(activity, null);
        PermissionHelper.requestUsageAccessOnce(activity, false);

        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(892746, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                asked.requestedPermissions);
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /** The device's own page for an action (Robolectric has none), so the started-activity check can find it. */
    private static void systemPage(PackageManager pm, String pkg, String action) throws Exception {
        ComponentName page = new ComponentName(pkg, pkg + ".Page");
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(pm).addActivityIfNotPresent(page);
        shadowOf(pm).addIntentFilterForActivity(page, filter);
    }
}
