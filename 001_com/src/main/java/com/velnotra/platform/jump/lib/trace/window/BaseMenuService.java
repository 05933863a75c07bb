/*
 * Shows the floating menu view in its own window for as long as this Service lives, and leaves
 * content and notification choices to subclasses. onCreate optionally moves the service to the
 * foreground. onStartCommand checks the overlay permission and the Intent, then builds and adds
 * the view once. Either onDestroy or the exit listener removes the view again. mIsRunning and
 * mJumpView are the shared state: the flag is set before the view is created and is cleared only
 * in onDestroy.
 */
package com.velnotra.platform.jump.lib.trace.window;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.WindowManager;

import com.velnotra.platform.jump.lib.trace.overlay.OverlayPermission;
import com.velnotra.platform.jump.lib.trace.page.BaseView;
import com.velnotra.platform.jump.lib.trace.page.OnExitListener;
import com.velnotra.platform.jump.lib.trace.page.SideDock;

public abstract class BaseMenuService extends Service {

    private static final String TAG = "MenuService";

    /**
     * Stays null until initJumpMenu runs.
     */
    private BaseView mJumpView;
    private boolean mIsRunning;

    // Callback used when the Jump menu needs to exit.
    private OnExitListener mOnMenuOnExitListener = new OnExitListener() {
        @Override
        public void onExit() {
            Log.d(TAG, "Menu exit requested. Exiting.");
            // The view is removed before the subclass hook and stopSelf, so the hook runs with the
            // menu already off screen. stopSelf then leads to onDestroy, where mIsRunning is still
            // true.
            mJumpView.removeFromWindow();
            onJumpMenuExitingByUserRequest();
            stopSelf();
        }
    };

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate()");

        // The default getForegroundNotification returns null, so the service goes foreground only
        // when a subclass supplies a notification, and only then is the id requested.
        final Notification notification = getForegroundNotification();
        if (notification != null) {
            final int notificationId = getForegroundNotificationId();
            startForeground(notificationId, notification);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Checked on every start command, before the Intent. Without the permission the service
        // stops itself and returns START_NOT_STICKY, so the system does not recreate it.
        if (!OverlayPermission.hasRuntimePermissionToDrawOverlay(getApplicationContext())) {
            Log.e(TAG, "Cannot display a Jump menu in a Window without the draw overlay permission.");
            stopSelf();
            return START_NOT_STICKY;
        }

        // Android passes a null Intent when it restarts a START_STICKY service after killing its
        // process. In that case the menu is not rebuilt and the service stops.
        if (intent == null) {
            Log.e(TAG, "Received null Intent. Not creating Jump menu.");
            stopSelf();
            return START_NOT_STICKY;
        }

        // Later start commands while the menu is showing create no second view, and their Intents
        // never reach onJumpMenuLaunched.
        if (!mIsRunning) {
            Log.d(TAG, "onStartCommand() - showing Jump menu.");
            mIsRunning = true;
            initJumpMenu(intent);
        }

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        // Guarded because mJumpView is only assigned once initJumpMenu has run.
        if (mIsRunning) {
            mJumpView.removeFromWindow();
            mIsRunning = false;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // We don't support binding to this Service.
        return null;
    }

    /**
     * Builds the view for this service's window through a WindowViewController over the system
     * WindowManager. It attaches the exit listener before adding the view to the window, and only
     * after that hands the launch Intent and the view to the subclass.
     */
    private void initJumpMenu(@NonNull Intent intent) {
        final WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        final WindowViewController viewController = new WindowViewController(windowManager);
        final SideDock.SidePosition initialSidePosition = new SideDock.SidePosition(1, 0.5f);

        mJumpView = BaseView.createForWindow(this, viewController, initialSidePosition);
        mJumpView.setOnExitListener(mOnMenuOnExitListener);
        mJumpView.addToWindow();
        onJumpMenuLaunched(intent, mJumpView);
    }

    protected Context getContextForJumpMenu() {
        return this;
    }

    /**
     * Returns null until a successful start command has run initJumpMenu, so call it only from
     * onJumpMenuLaunched or later.
     */
    @NonNull
    protected BaseView getJumpView() {
        return mJumpView;
    }

    /**
     * Use this method to generate a custom notification id. The default value is not guaranteed to
     * be unique.
     */
    protected int getForegroundNotificationId() {
        // Read only when getForegroundNotification returns a notification.
        return 123456789;
    }

    @Nullable
    protected Notification getForegroundNotification() {
        return null;
    }

    /**
     * Callback for you to add custom fragment view (buttons), perhaps based on the Intent that
     * started it.
     */
    protected void onJumpMenuLaunched(@NonNull Intent intent, @NonNull BaseView jumpView) {
    }

    /**
     * Callback to do cleanup operations when the user exits the Jump menu.
     */
    protected void onJumpMenuExitingByUserRequest() {
    }

}
