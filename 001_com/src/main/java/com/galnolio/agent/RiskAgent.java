/*
 * Start-up entry point of the agent and holder of its running instance. start2 accepts only its
 * first call, resolves context and key, and refuses to run outside the main process. It derives a
 * caller name from the stack frame just after the stub API and builds the instance with its
 * license info. It then sends start reports on either the offline or the online path and
 * initializes the UDID provider. The instance is kept in the static current field, from which
 * Negotiator reads the application context.
 */
package com.galnolio.agent;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;

import com.bangcle.andJni.JniLib1660036893;
import com.bangcle.everisk.core.OfflineType;
import com.bangcle.everisk.core.RiskStubAPI;
import com.bangcle.everisk.core.Type;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class RiskAgent {

    /**
     * Assigned by start2 before the license check, so it remains set even when start2 later
     * returns false for an invalid license.
     */
    @SuppressLint("StaticFieldLeak")
    public static RiskAgent current;
    /**
     * Counts every start2 call, failed ones included, so only the very first call can ever get
     * past the check.
     */
    public static int startCount;
    public String version = "0-0-0";
    public final LicenseInfo config;
    public final Context context;
    public final String callerName;
    public Map params;
    /**
     * 初始化TA的函数
     *
     * @param context 上下文
     * @param key     授权码
     * @param map     附加参数
     * @return 初始化结果
     */

    public static synchronized boolean start2(Context context, String key, Map map) {
        try {
            startCount++;
            // A later call logs, for example, "-100#2" and returns false without touching current.
            if (startCount != 1) {
                Logger.printNative("-100" + "#" + startCount);
                return false;
            }
            if (context == null && key == null && map.containsKey(RiskStubAPI.Param.CONTEXT)
                    && map.containsKey(RiskStubAPI.Param.KEY)) {
                // Both values come from map only when context and key are both null. The map's
                // context entry is then replaced by its application context, and a non-null
                // context short-circuits this check, so map is not touched then.
                context = (Context) map.get(RiskStubAPI.Param.CONTEXT);
                key = (String) map.get(RiskStubAPI.Param.KEY);
                map.put(RiskStubAPI.Param.CONTEXT, context.getApplicationContext());
            }
            // A context that is still null throws here, and start2 returns false after logging
            // -102.
            context = context.getApplicationContext();
            boolean isMainProgress = true;
            try {
                // Finds this process's entry by pid, and only a process name without a colon
                // counts as main. If the lookup throws or no entry matches, the name stays empty
                // and the process is treated as main.
                int tid = android.os.Process.myPid();
                ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
                String processName = "";
                List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo info : procInfos) {
                    if(info.pid != tid) {
                        continue;
                    }
                    processName = info.processName;
                    break;
                }
                isMainProgress = processName.contains(":") ? false : true;
            } catch (Exception e) {

            }
            if (!isMainProgress) {
                Logger.printNative("-101");
                return false;
            }
            // get callerName
            //返回当前线程的 StackTrace。和 getAllStackTraces 方法一样都是返回 StackTraceElement 类型的数组，但这个数组只包含此线程的堆栈跟踪信息
            StackTraceElement[] traceElements = Thread.currentThread().getStackTrace();
            int stIndex = -1;
            for (int ind = 0; ind < traceElements.length; ++ind) {
                String className = traceElements[ind].getClassName();
                // Stops at the first frame whose class name begins with the stub API's name; the
                // frame after it is taken as the caller.
                if (className.startsWith(RiskStubAPI.class.getName())) {
                    stIndex = ind;
                    break;
                }
            }
            // Stays null when no stub frame is found or it is the last frame.
            String callerName = null;
            if (stIndex != -1 && stIndex + 1 < traceElements.length) {
                String firstContentApkPackageName = traceElements[stIndex + 1].getClassName();
                int ind2 = 0, dotIndex = 0;
                // Scans to just past the third dot. For "com.example.app.ui.Main" ind2 ends at 16,
                // and substring(0, 15) gives "com.example.app"; with fewer than three dots, as in
                // "a.b.C", the scan reaches the end and the whole name is kept.
                for (; ind2 < firstContentApkPackageName.length() && dotIndex < 3; ++ind2) {
                    if (firstContentApkPackageName.charAt(ind2) == '.') {
                        dotIndex++;
                    }
                }
                if (ind2 == firstContentApkPackageName.length())
                    callerName = firstContentApkPackageName.substring(0, ind2);
                else
                    callerName = firstContentApkPackageName.substring(0, ind2 - 1);
            }
            String callerNameInfo = "[init]callerName===" + callerName;

            // init
            current = new RiskAgent(context, key, callerName, map);
            // check config 只有当离线的存在时才进行判断
            if (current.config.offlineEnabled) {
                // Offline mode requires a valid license. Without one, -106 is logged and start2
                // stops before any report or UDID setup.
                if (!current.config.licenseValid) {
                    Logger.printNative("-106");
                    return false;
                }
                // start offline
                RuntimeConfig runtimeConfig = RuntimeConfig.instance;
                // The four offline reports go out in this order before the offline monitor starts.
                EventDispatcher.reportOffline(runtimeConfig.offlineReporter, OfflineType.RUN);
                EventDispatcher.reportOffline(runtimeConfig.offlineReporter, OfflineType.UDID);
                EventDispatcher.reportOffline(runtimeConfig.offlineReporter, OfflineType.ROOT);
                EventDispatcher.reportOffline(runtimeConfig.offlineReporter, OfflineType.EMULATOR);
                OfflineMonitor.instance.start();
            } else {
                // start online
                RuntimeConfig runtimeConfig = RuntimeConfig.instance;
                // The online path sends the same four kinds, led by START, through the online
                // reporter and starts no monitor.
                EventDispatcher.reportOnline(runtimeConfig.onlineReporter, Type.START);
                EventDispatcher.reportOnline(runtimeConfig.onlineReporter, Type.UDID);
                EventDispatcher.reportOnline(runtimeConfig.onlineReporter, Type.ROOT);
                EventDispatcher.reportOnline(runtimeConfig.onlineReporter, Type.EMULATOR);
            }
            // init udid
            UdidProvider.initialize(context, current.config.offlineEnabled);
            // ExtensionPaths.isSupported runs on its own thread, so start2 returns without
            // waiting, and its result is not used here.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ExtensionPaths.isSupported();
                }
            }).start();
            String serviceInfo = "[agent]ServiceAsyncTask=" + "startService==" + context;
            return true;
        } catch (Exception e) {
            // Any exception in the steps above, including one from the LicenseInfo constructor, is
            // logged as -102 with its message.
            Logger.printNative("-102#" + e.getMessage());
            return false;
        }
    }

    /**
     * The context is stored as given; start2 passes an application context. LicenseInfo is built
     * from key and callerName and may throw JSONException.
     */
    public RiskAgent(Context context, String key, String callerName, Map map) throws JSONException {
        this.context = context;
        this.config = new LicenseInfo(context, key, callerName);
        this.callerName = callerName;
        this.params = map;
    }

    public static String getSdkVersion() {
        return (String) JniLib1660036893.cL(70);
    }

    public String getSessionKey() {
        return (String) JniLib1660036893.cL(this, 67);
    }

    public void setSessionKey(String str) {
        JniLib1660036893.cV(this, str, 68);
    }

    public List<String> getLogs() {
        return (List) JniLib1660036893.cL(this, 69);
    }

    /**
     * Returns the same map passed to start2, including any context replacement made there.
     */
    public Map getParams() {
        return this.params;
    }


}
