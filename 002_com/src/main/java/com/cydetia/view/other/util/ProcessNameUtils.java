package com.cydetia.view.other.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Name of a process of this app.
 */
public class ProcessNameUtils {

    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
            if (list != null) {
                for (ActivityManager.RunningAppProcessInfo info : list) {
                    if (info.pid == pid) return info.processName;
                }
            }
        }
        return null;
    }
}
