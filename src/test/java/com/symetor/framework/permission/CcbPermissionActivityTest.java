package com.symetor.framework.permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Runtime permission request through the view-less activity: the listener learns what was refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CcbPermissionActivityTest {

    @Test
    public void interruptedRequestIsReportedAsDenied() {
        final List<String> outcome = new ArrayList<>();
        Application app = RuntimeEnvironment.getApplication();
        CcbPermissionHelper.getInstance().requestPermission(app, new ICcbPermissionListener() {
            @Override
            public void onPermissionRequestSuccess(String... permissions) {
                outcome.add("granted " + Arrays.toString(permissions));
            }

            @Override
            public void onPermissionRequestFailed(String... permissions) {
                outcome.add("denied " + Arrays.toString(permissions));
            }
        }, Manifest.permission.CAMERA);
        Intent started = shadowOf(app).getNextStartedActivity();
        CcbPermissionActivity activity = Robolectric.buildActivity(CcbPermissionActivity.class, started).setup().get();

        // The system answers an interrupted request with empty arrays.
        activity.onRequestPermissionsResult(0x3302, new String[0], new int[0]);

        assertEquals("[denied [" + Manifest.permission.CAMERA + "]]", outcome.toString());
    }
}
