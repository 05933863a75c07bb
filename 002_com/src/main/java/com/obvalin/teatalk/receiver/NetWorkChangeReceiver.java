/*
 * Debounces connectivity broadcasts. When the core context is ready, each broadcast cancels the
 * pending network runnable on the work handler and posts it again 1.5 s later, so a burst of
 * changes runs it once. When the core context is missing or not initialised, the broadcast instead
 * starts the core service, plus the keep service on Lollipop and above, and is otherwise dropped.
 */
package com.obvalin.teatalk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import com.android.api.utils.FinLog;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.utils.Trace;

public class NetWorkChangeReceiver extends BroadcastReceiver {
    public static final String TAG = NetWorkChangeReceiver.class.getSimpleName();

    @Override
    public synchronized void onReceive(Context context, Intent intent) {
        if (!checkForService(context)) return;
        Trace.T("Network state: NetWorkChangeReceiver >> " +
                "onReceive . " + "Action == " + intent.getAction());
        Handler networkHandler = CoreContext.getInstance().workHandler;

        FinLog.d("Network", "Network state: NetWorkChangeReceiver >> onReceive " +
                Thread.currentThread().getName() +" "+ Thread.currentThread().getId());

        Runnable networkRunnable = CoreContext.getInstance().networkRunnable;
        // Removing before posting leaves at most one pending copy; for example, broadcasts at 0
        // and 1000 ms give a single run at 2500 ms.
        networkHandler.removeCallbacks(networkRunnable);
        networkHandler.postDelayed(networkRunnable, 1500L);
    }

    public boolean checkForService(Context ctx) {
        if (CoreContext.getInstance() == null || !CoreContext.getInstance().isInited()) {
            Trace.T("start service");
            {
                String pkg = ctx.getPackageName();
                Trace.T(ctx.getPackageName());
                Intent i = new Intent();
                i.setAction("com.obvalin.teatalkavsdk.service.CoreService");
                i.setPackage(pkg);
                try {
                    ctx.startService(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Below Lollipop only the core service is started.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                    return false;
                i = new Intent();
                i.setAction("com.obvalin.teatalkavsdk.service.Keep2");
                i.setPackage(ctx.getPackageName());
                try {
                    ctx.startService(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Both branches return false, so the broadcast that triggered the start is not
            // processed.
            return false;
        }
        Trace.T("true");
        return true;
    }
}
