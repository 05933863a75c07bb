/*
 * Starts the app's core service when a broadcast arrives, choosing a foreground or plain start
 * from a saved preference and the platform level. On Lollipop and above it then also starts a
 * second service. Both intents name an action plus this app's package, so only a service inside
 * the app can match.
 */
package com.obvalin.teatalk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.obvalin.teatalk.utils.Trace;

public class FastBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Trace.T(action);
        checkCoreService(context);
    }

    protected void checkCoreService(Context context) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to false, so on API 26+ the plain startService path is used unless the flag was
        // stored.
        boolean needForegroundService = preferences.getBoolean("needStartForeground", false);
        String pkg = context.getPackageName();
        Trace.T(context.getPackageName());
        Intent i = new Intent();
        i.setAction("com.obvalin.teatalkavsdk.service.CoreService");
        i.setPackage(pkg);
        // From API 26 a background startService can throw IllegalStateException, which the catch
        // below absorbs; the foreground start is used only when the preference asks for it.
        if (Build.VERSION.SDK_INT >= 26) {

            if (needForegroundService)
                context.startForegroundService(i);
            else {
                try {
                    context.startService(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else
            try {
                context.startService(i);
            } catch (Exception e) {
                e.printStackTrace();
            }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            i = new Intent();
            i.setAction("com.obvalin.teatalkavsdk.service.Keep2");
            i.setPackage(context.getPackageName());
            try {
                context.startService(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
