/*
 * Wraps the applet engine behind one shared instance: the init overloads pass an SDK key, secret,
 * API URL and API prefix to EngineManager for AppletEngine, and openApplets starts an applet. The
 * six-argument init also sets the trace debug flag, an offline package factory, a navigate
 * delegate and a callback that only logs. openApplets writes the user id into the applet engine's
 * config, then builds a start request either from an app id or from a local package and hands it
 * to the applet client.
 */
package com.symetor.jump.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.velnotra.platform.jump.app.store.NavigateDel;
import com.velnotra.platform.jump.app.store.OfflinePackageFactory;
import com.velnotra.platform.jump.core.engine.EngineDescriptor;
import com.velnotra.platform.jump.core.engine.EngineManager;
import com.velnotra.platform.jump.core.engine.IEngineCallback;
import com.velnotra.platform.jump.core.utils.TraceUtil;
import com.velnotra.platform.jump.engine.fin.AppletConfig;
import com.velnotra.platform.jump.engine.fin.AppletEngine;
import com.syvonix.lib.applet.client.FinAppClient;
import com.syvonix.lib.applet.client.FinAppInfo;
import com.syvonix.lib.applet.sdk.api.request.IFinAppletRequest;

public class AppletsJumpManager {

    private static final String TAG = "AppletsJumpManager";

    /**
     * Shared instance, set on the first getInstance call and returned by every later call.
     */
    private static AppletsJumpManager appletJumpManager;

    /**
     * The second null check inside the class lock keeps two threads that both passed the first
     * check from each building an instance.
     */
    public static AppletsJumpManager getInstance() {
        if (appletJumpManager == null) {
            synchronized (AppletsJumpManager.class) {
                if (appletJumpManager == null) {
                    appletJumpManager = new AppletsJumpManager();
                }
            }
        }
        return appletJumpManager;
    }

    /**
     * 保留
     */
    public void init(Context context) {
    }

    /**
     * 初始化
     */
    public void init(Context context, String key, String sdkSecret, String ApiUrl, String ApiPrefix) {
        // 初始化引擎
        EngineManager.getInstance().initialize((Application) context,
                EngineDescriptor.of(AppletEngine.class).engineConfig(new AppletConfig.Builder()
                        .setSdkKey(key)
                        .setSdkSecret(sdkSecret)
                        .setApiUrl(ApiUrl)
                        .setApiPrefix(ApiPrefix)
                        .build()));
    }

    /**
     * 初始化
     */
    public void init(Application application, String key, String sdkSecret, String ApiUrl, String ApiPrefix, Boolean setDebugMode) {
        //是否开启日志打印
        TraceUtil.setDebug(setDebugMode);
        // 初始化引擎
        EngineManager.getInstance().initialize(application,
                EngineDescriptor.of(AppletEngine.class).engineConfig(new AppletConfig.Builder()
                        .setSdkKey(key)
                        .setSdkSecret(sdkSecret)
                        .setApiUrl(ApiUrl)
                        .setApiPrefix(ApiPrefix)
                        .setOfflinePackageFactory(OfflinePackageFactory.class)
                        .setNavigateDelegate(new NavigateDel())
                        .build()).engineCallback(new IEngineCallback<String>() {
            // The engine callbacks only log success, error code and message, or progress; nothing
            // else reacts to how initialization ends.
            @Override
            public void onSuccess(String jsonString) {
                // Success is logged at error level too, as are the other two outcomes.
                TraceUtil.e(TAG, "applet engine initialized");
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                TraceUtil.e(TAG, "applet engine init failed: " + errorCode + " " + errorMsg);
            }
            @Override
            public void onProgress(int i, String s) {
                TraceUtil.e(TAG, "applet engine init progress: " + i + " " + s);
            }

        }));
    }

    /**
     * The path becomes the applet's start path; the token is used as the app id or as the local
     * applet id, depending on zipname.
     */
    public void openApplets(Activity context, String token, boolean tag, boolean title, String path,
                            String zipname, String userID) {
        // The user id goes into the engine config before the request is built, so the applet
        // starts with this user.
        AppletEngine.getFTMpEngineConfig().setUserId(userID);
        FinAppInfo.StartParams params = new FinAppInfo.StartParams(path, null);
        // A null or empty zipname sends the request by app id; otherwise the applet starts from
        // the local package of that name. For example, zipname "" gives fromAppId(token).
        IFinAppletRequest request = TextUtils.isEmpty(zipname) ? IFinAppletRequest.fromAppId(token).setStartParams(params)
                : IFinAppletRequest.fromLocal(token, null, null, null, params, zipname);
        // The start call gets no result callback, so a failure is not reported back here.
        FinAppClient.INSTANCE.getAppletApiManager().startApplet(context, request, null);
    }

}
