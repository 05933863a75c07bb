package com.android.api.utils.android;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/** Process queries on ActivityManager; isScreenOn is kept up to date by the screen observer. */
public class ProcessUtil {

    public static boolean isScreenOn = true;

    /** Name of the calling process, or null when it cannot be found. */
    public static String getProcessName(Context context) {
        ActivityManager.RunningAppProcessInfo info = find(context, android.os.Process.myPid(), null);
        return info == null ? null : info.processName;
    }

    /** True when a process with this name is running. */
    public static boolean isRunning(Context context, String processName) {
        return find(context, -1, processName) != null;
    }

    /** True when the named process runs with foreground importance. */
    public static boolean isProcessInFront(Context context, String processName) {
        ActivityManager.RunningAppProcessInfo info = find(context, -1, processName);
        return info != null
                && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    private static ActivityManager.RunningAppProcessInfo find(Context context, int pid, String name) {
        if (context == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        if (list == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : list) {
            if ((pid >= 0 && info.pid == pid) || (name != null && name.equals(info.processName))) {
                return info;
            }
        }
        return null;
    }
}
