/*
 * Holds the single SDK core created by start3 and the licence-derived settings it exposes. start3
 * checks that it is the first call and resolves the context and key, optionally from params. It
 * refuses to run outside the app's main process, then derives a caller name from the stack and
 * builds the RiskCore with its LicenseConfig. Next it registers device-state callbacks for offline
 * or online mode, configures UdidProvider and starts ExtensionLoader.checkSupport on a new thread.
 * Each failure path reports a negative code through Logger.reportError and makes start3 return
 * false.
 */
package com.galnolio.devicecheck;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;

import com.bangcle.andJni.JniLib1653468037;
import com.bangcle.everisk00.core.OfflineType;
import com.bangcle.everisk00.core.RiskStubAPI;
import com.bangcle.everisk00.core.Type;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class RiskCore {

    /**
     * Assigned inside start3; UdidProvider reads it to pass the udid on through setVersion.
     */
    @SuppressLint("StaticFieldLeak")
    public static RiskCore instance;
    /**
     * Counts every start3 call. Only the call that brings it to 1 continues, even if that first
     * call later fails.
     */
    public static int initCount = 0;

    public final Context context;
    public final String callerName;

    public String version = "0-0-0";
    public Map params;

    /**
     * Built from appId and callerName in the constructor. It supplies the download servers, agent
     * id and the offline and valid flags that start3 checks.
     */
    public final LicenseConfig config;

    /**
     * Any JSONException from building the LicenseConfig propagates; start3 catches it and reports
     * it as -102.
     */
    public RiskCore(Context context, String appId, String callerName, Map params) throws JSONException {
        this.context = context;
        this.config = new LicenseConfig(context, appId, callerName);
        this.callerName = callerName;
        this.params = params;
    }

    public String getStatus() {
        return (String) JniLib1653468037.cL(this, 88);
    }

    public void setState(int errCode, int sdkStatus) {
        JniLib1653468037.cV(this, errCode, sdkStatus, 89);
    }

    public void setVersion(String appId) {
        JniLib1653468037.cV(this, appId, 90);
    }

    public List<String> getWarnings() {
        return (List<String>) JniLib1653468037.cL(this, 91);
    }

    public Map getParams() {
        return params;
    }

    public List<String> getErrors() {
        return (List<String>) JniLib1653468037.cL(this, 92);
    }

    /**
     * Both versions stay zero until setExtensionVersions is called.
     */
    public int extensionSdkVersion;
    public int extensionBuildVersion;

    /**
     * The licence's download servers, tried in order for a remote extension.
     */
    public List<String> getDownloadUrls() {
        return config.downloadUrls;
    }

    /**
     * The servers a remote extension's relative download path is resolved against: the same
     * licence download_url list.
     */
    public List<String> getPluginUrls() {
        return config.downloadUrls;
    }

    /**
     * The licence's agent id.
     */
    public String getAppId() {
        return config.agentId;
    }

    /**
     * Remembers the versions of the extension chosen by the loader.
     */
    public void setExtensionVersions(int sdkVersion, int buildVersion) {
        this.extensionSdkVersion = sdkVersion;
        this.extensionBuildVersion = buildVersion;
    }

    public static String getLibVersion() {
        return (String) JniLib1653468037.cL(93);
    }

    public static synchronized boolean start3(Context context, String appId, Map params) {
        boolean init;
        Context applicationContext;
        boolean isMainProcess;
        try {
            initCount++;
            // Only the first call proceeds: a second call logs -100#2 and returns false.
            if (initCount != 1) {
                String errCode = "-100";
                Logger.reportError(errCode + "#" + initCount);
                return false;
            }
            Context context2 = context;
            // When both context and appId are null, they are taken from params under CONTEXT and
            // KEY, and params is changed to hold the application context. A null context that is
            // not recovered this way fails at getApplicationContext and is reported as -102.
            if (context2 == null && appId == null && params.containsKey(RiskStubAPI.Param.CONTEXT)
                    && params.containsKey(RiskStubAPI.Param.KEY)) {
                context2 = (Context) params.get(RiskStubAPI.Param.CONTEXT);
                appId = (String) params.get(RiskStubAPI.Param.KEY);
                params.put(RiskStubAPI.Param.CONTEXT, context2.getApplicationContext());
            }
            Context context3 = context2;
            applicationContext = context3.getApplicationContext();
            // Starts false, so a failed process lookup below counts as not the main process.
            isMainProcess = false;
        } catch (Exception e) {
            String errMessage = "-102#" + e.getMessage();
            Logger.reportError(errMessage);
            return false;
        }
        // Only the main process of the app may start the SDK
        try {
            int myPid = android.os.Process.myPid();
            String name;
            ActivityManager activityManager = (ActivityManager) applicationContext.getSystemService(
                    Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
            Iterator<ActivityManager.RunningAppProcessInfo> it = runningAppProcesses.iterator();
            // Finds this pid's process name. With no match the name is empty, which cannot equal
            // the package name.
            while (true) {
                if (!it.hasNext()) {
                    name = "";
                    break;
                }
                ActivityManager.RunningAppProcessInfo info = it.next();
                if (info.pid == myPid) {
                    name = info.processName;
                    break;
                }
            }
            isMainProcess = applicationContext.getPackageName().equals(name);
        } catch (Exception e) {
        }
        try {
            // Secondary processes and failed lookups, such as a null process list, both end here
            // with -101.
            if (!isMainProcess) {
                String errCode = "-101";
                Logger.reportError(errCode);
                return false;
            }
            // Scans from the top of the current stack for the first frame whose class name starts
            // with RiskStubAPI's name; the prefix test also matches its nested classes.
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            int callerIndex = -1;
            int length = stackTrace.length;
            int index = 0;
            while (true) {
                if (index >= length) {
                    break;
                } else if (stackTrace[index].getClassName().startsWith(RiskStubAPI.class.getName())) {
                    callerIndex = index;
                    break;
                } else {
                    index++;
                }
            }
            // The caller is the frame right after the RiskStubAPI frame; keep its first three package parts
            String callerName = "N/A";
            if (callerIndex != -1 && (callerIndex = callerIndex + 1) < stackTrace.length) {
                String className = stackTrace[callerIndex].getClassName();
                int dotCount = 0;
                int end = 0;
                // Copies up to and including the third dot, then drops that dot. Example:
                // com.example.app.ui.Main reaches end 16, which becomes 15, giving
                // com.example.app. A name with fewer than three dots is kept whole.
                while (end < className.length() && dotCount < 3) {
                    if (className.charAt(end) == '.') {
                        dotCount++;
                    }
                    end++;
                }
                if (end != className.length()) {
                    end--;
                }
                callerName = className.substring(0, end);
            }
            String initMessage = "[init]callerName===" + callerName;
            instance = new RiskCore(applicationContext, appId, callerName, params);
            // In offline mode an invalid licence stops start-up with -106; online mode does not
            // test valid here.
            if (instance.config.offlineEnabled) {
                if (!instance.config.valid) {
                    Logger.reportError("-106");
                    return false;
                }
            }

            // Passes RUN, UDID, ROOT and EMULATOR to EventDispatcher.matches with the offline
            // callback and then refreshes OfflineState. Online mode passes START, UDID, ROOT and
            // EMULATOR with the online callback instead.
            if (instance.config.offlineEnabled) {
                DeviceState deviceState = DeviceState.instance;
                EventDispatcher.matches(deviceState.offlineCallback, OfflineType.RUN);
                EventDispatcher.matches(deviceState.offlineCallback, OfflineType.UDID);
                EventDispatcher.matches(deviceState.offlineCallback, OfflineType.ROOT);
                EventDispatcher.matches(deviceState.offlineCallback, OfflineType.EMULATOR);
                OfflineState.instance.refresh();
            } else {
                DeviceState deviceState2 = DeviceState.instance;
                EventDispatcher.matches(deviceState2.callback, Type.START);
                EventDispatcher.matches(deviceState2.callback, Type.UDID);
                EventDispatcher.matches(deviceState2.callback, Type.ROOT);
                EventDispatcher.matches(deviceState2.callback, Type.EMULATOR);
            }
            // The offline flag is passed on as UdidProvider's serverMode argument.
            UdidProvider.configure(applicationContext, instance.config.offlineEnabled);
            // The extension check runs on its own thread, so start3 returns true without waiting
            // for it, and its outcome does not change the result.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ExtensionLoader.checkSupport();
                }
            }).start();
            return true;
        } catch (Exception e) {
            String errMessage = "-102#" + e.getMessage();
            Logger.reportError(errMessage);
            init = false;
        }
        return init;
    }

}
