/*
 * While resumed, this portrait mask screen publishes its live instance in the public static gMask
 * and clears it on destroy, so other code can reach the current mask.
 */
package com.bratarex.library.ui.activitys;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import com.bratarex.library.R;

public class MaskActivity extends Activity {
    public static MaskActivity gMask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.obvalin_mask_view);

        // 除 Android 8.0 外锁定竖屏
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume rather than in onCreate, so gMask stays null until the first resume
        // and stays set while paused.
        gMask = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared after destroy, so a stale reference to a destroyed mask does not remain in
        // gMask.
        gMask = null;
    }
}
