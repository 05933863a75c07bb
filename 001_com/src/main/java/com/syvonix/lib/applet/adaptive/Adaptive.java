package com.syvonix.lib.applet.adaptive;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.syvonix.lib.applet.main.FinAppHomeActivity;
import com.syvonix.lib.applet.main.FinAppletContainer;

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
        final View content = getContentView();
        content.post(new Runnable() {
            @Override
            public void run() {
                onViewReady(content.getWidth(), content.getHeight());
            }
        });
    }

    /** The screen's content area has been laid out with the given size. */
    public void onViewReady(int width, int height) {
    }

    /** The content area of the activity's window. */
    protected View getContentView() {
        return activity.findViewById(android.R.id.content);
    }

    /** The activity's current orientation (Configuration.ORIENTATION_*). */
    protected int getOrientation() {
        return activity.getResources().getConfiguration().orientation;
    }

    /** The applet container of the screen. */
    protected FinAppletContainer getContainer() {
        return ((FinAppHomeActivity) activity).getFinAppletContainer();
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
