/*
 * Runs a sticky service whose every start spawns a thread that starts the core service by action
 * intent when CoreContext is missing or not initialised. An initialised core makes the check
 * return at once.
 */
package com.obvalin.teatalkavsdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.utils.Trace;

public class KeepExist extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Trace.T("");

        // The check runs off the main thread, and the service reports START_STICKY without waiting
        // for it.
        new Thread() {
            @Override
            public void run() {
                checkCoreService();
            }
        }.start();

        return START_STICKY;
    }

    protected void checkCoreService() {
        Trace.T("");

        if (CoreContext.getInstance() != null && CoreContext.getInstance().isInited()) {
            return;
        }
        String packageName = this.getPackageName();
        Intent serviceItent = new Intent();
        serviceItent.setAction("com.obvalin.teatalkavsdk.service.CoreService");
        serviceItent.setPackage(packageName);
        // Exceptions from startService, such as a refusal to start from the background, are
        // printed and dropped.
        try {
            this.startService(serviceItent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void checkKeepService() {
        // Before Lollipop nothing is started, since JobScheduler first appears there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Trace.T("");
        String packageName = this.getPackageName();
        Intent serviceItent = new Intent();
        serviceItent.setAction("com.obvalin.teatalkavsdk.service.Keep2");
        serviceItent.setPackage(packageName);
        this.startService(serviceItent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients can only start this service.
        return null;
    }
}
