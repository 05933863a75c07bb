package com.syvonix.lib.applet.adaptive;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Adapts one applet screen to the device's screen mode (portrait, landscape, fixed aspect...).
 * {@link AdaptiveManager} creates it for the activity and calls {@link #restoreState} when the
 * activity is created: {@link #setup} runs, then {@link #onCreate} with the saved state.
 */
public abstract class Adaptive {

    /** The activity this adaptive serves. */
    private final Activity activity;

    private final WeakReference<Activity> activityRef;

    public Adaptive(Activity activity) {
        this.activity = activity;
        this.activityRef = new WeakReference<>(activity);
    }

    /** The activity this adaptive serves. */
    protected Activity getActivity() {
        return activity;
    }

    /** The activity, until it is released. */
    public Activity getAttachedActivity() {
        return activityRef.get();
    }

    public void setup() {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public final void restoreState(Bundle savedInstanceState) {
        setup();
        onCreate(savedInstanceState);
    }

    /** Drops the activity when it is destroyed. */
    public final void release() {
        activityRef.clear();
    }

    /**
     * True when the host app fixed this screen's orientation in its manifest; the adaptive then
     * leaves the orientation alone.
     */
    protected boolean isOrientationLocked() {
        try {
            ActivityInfo info = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0);
            return info.screenOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
