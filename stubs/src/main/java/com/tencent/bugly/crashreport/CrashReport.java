// Stand-in for the Tencent Bugly crash-report SDK. Its reporting host can't be had and nothing leaves the
// machine: the strategy keeps its settings, initCrashReport keeps the app id, and a caught exception is written
// to the log.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    private static final String TAG = "CrashReport";
    private static String appId;
    private static UserStrategy strategy;

    public static void initCrashReport(Context context, String id, boolean debug, UserStrategy userStrategy) {
        appId = id;
        strategy = userStrategy;
    }

    public static void postCatchedException(Throwable e) {
        Log.w(TAG, "caught (" + appId + ")", e);
    }

    public static class UserStrategy {
        private String appChannel, appVersion, appPackageName;
        private long appReportDelay;

        public UserStrategy(Context context) {
        }

        public UserStrategy setAppChannel(String channel) {
            appChannel = channel;
            return this;
        }

        public UserStrategy setAppVersion(String version) {
            appVersion = version;
            return this;
        }

        public UserStrategy setAppPackageName(String packageName) {
            appPackageName = packageName;
            return this;
        }

        public UserStrategy setAppReportDelay(long delay) {
            appReportDelay = delay;
            return this;
        }
    }
}
