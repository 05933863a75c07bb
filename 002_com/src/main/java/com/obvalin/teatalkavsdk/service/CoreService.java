/*
 * Android service that hosts the core side of the SDK and exposes the core dispatcher as its
 * binder. onCreate initialises the SDK core, then CoreContext, and on Android O and later may move
 * the service to the foreground. The static sendToMain helpers push notifications through the same
 * dispatcher to the bound main side. Destroying the service kills its whole process.
 */
package com.obvalin.teatalkavsdk.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.config.Const;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.SDKApp;

public class CoreService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the shared dispatcher from CoreContext.
        return CoreContext.getInstance().mCoreDispatcher;
    }

    public static void sendToMain(String action, int result, Bundle bundle) {
        // Drops the notification silently when the dispatcher is missing or its binder is dead.
        if (CoreContext.getInstance().mCoreDispatcher == null) return;
        if (CoreContext.getInstance().mCoreDispatcher.isBinderAlive()) {
            Trace.F(action);
            CoreContext.getInstance().mCoreDispatcher.sendToMain(action, result, bundle);
        }
    }

    public static boolean isBinderAlive() {
        return CoreContext.getInstance().mCoreDispatcher != null
                && CoreContext.getInstance().mCoreDispatcher.isBinderAlive();
    }

    /**
     * One shared empty Bundle is passed with every notification sent without data.
     */
    private static final Bundle emptyBundle = new Bundle();

    public static void sendToMain(String action, int result) {
        sendToMain(action, result, emptyBundle);
    }

    public static void sendToMain(String action, boolean success) {
        // Maps the success flag to a result type through Const.NOTIFY_TYPE.getResultType.
        sendToMain(action, Const.NOTIFY_TYPE.getResultType(success), emptyBundle);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Trace.T();

        SDKApp.app().initialize_core_service(getApplicationContext());
        CoreContext.getInstance().init();

        // Goes to the foreground only on API 26 and later, and only when the notification module
        // asks for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && CoreContext.getInstance().getNotificationModule().needStartForeground(this)) {
            this.startForeground(IFOREGROUND_ID, getNotification());
        }
    }

    @Override
    public void onDestroy() {
        Trace.T("killProcess");
        super.onDestroy();
        // Kills its own process right after the service is destroyed, so the next start runs in a
        // fresh process.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Trace.T("");
        // START_STICKY asks the system to recreate the service after it has been killed.
        return Service.START_STICKY;
    }

    private final static int IFOREGROUND_ID = 1;

    public Notification getNotification() {
        // Create the Channel
        String channelID = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelID = createChannel();
        }

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, channelID).setSmallIcon(
                        CoreContext.getInstance().getNotificationModule().getNotificationSmallIcon(this))
                        .setContentTitle(CoreContext.getInstance().getNotificationModule().getForegroundTitle(this));
        CharSequence text = CoreContext.getInstance().getNotificationModule().getForegroundText(this);
        // Content text is set only when the module returns non-empty text.
        if (!TextUtils.isEmpty(text)) {
            builder.setContentText(text);
        }
        return builder.setPriority(NotificationCompat.PRIORITY_LOW).setCategory(NotificationCompat.CATEGORY_SERVICE).build();
    }

    private synchronized String createChannel() {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        String name = "Channel Core";
        int importance = NotificationManager.IMPORTANCE_LOW;

        final String packageName = getPackageName();
        // The channel id is the package name; creating a channel with an id that already exists
        // does not add a second channel.
        NotificationChannel mChannel = new NotificationChannel(packageName, name, importance);

        mChannel.enableLights(false);

        if (mNotificationManager != null) {
            mNotificationManager.createNotificationChannel(mChannel);
        } else {
            // Without a NotificationManager the service stops itself, yet the channel id is still
            // returned.
            stopSelf();
        }

        return packageName;
    }

}
