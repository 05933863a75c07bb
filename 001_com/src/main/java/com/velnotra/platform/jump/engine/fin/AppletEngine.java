/*
 * Adapts a generic engine interface onto an applet SDK whose state lives in the FinAppClient and
 * FinAppProcessClient singletons; this class holds no fields of its own. The instance methods
 * cover initialization, extension API registration, lifecycle forwarding, and starting or
 * finishing applets. The static helpers are split by process: most check ProcessUtil.isMainProcess
 * or isAppletProcess and throw AppEngineException when called from the wrong one. Others dispatch
 * to the process-side or main-side manager depending on where they run, and do nothing in any
 * other process. Each SDK callback is wrapped in an anonymous FinCallback that null-checks the
 * caller's callback and forwards every event unchanged.
 */
package com.velnotra.platform.jump.engine.fin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.velnotra.platform.jump.core.api.AbsApiModule;
import com.velnotra.platform.jump.core.api.IApiModule;
import com.velnotra.platform.jump.core.engine.AppEngineException;
import com.velnotra.platform.jump.core.engine.EngineDescriptor;
import com.velnotra.platform.jump.core.engine.EngineLifecycle;
import com.velnotra.platform.jump.core.engine.IEngine;
import com.velnotra.platform.jump.core.engine.IEngineCallback;
import com.velnotra.platform.jump.core.engine.IEngineConfig;
import com.velnotra.platform.jump.core.utils.ClickUtil;
import com.velnotra.platform.jump.core.utils.ProcessUtil;
import com.velnotra.platform.jump.core.utils.TraceUtil;
import com.velnotra.platform.jump.engine.fin.callback.IBitmapCallBack;
import com.velnotra.platform.jump.engine.fin.callback.IStringCallBack;
import com.velnotra.platform.jump.engine.fin.core.AppletConst;
import com.velnotra.platform.jump.engine.fin.core.anim.AnimType;
import com.velnotra.platform.jump.engine.fin.core.api.IApiHandler;
import com.velnotra.platform.jump.engine.fin.core.api.ProxyApiModule;
import com.velnotra.platform.jump.engine.fin.core.ipc.IIPCCallBack;
import com.velnotra.platform.jump.engine.fin.core.ipc.ProcessType;
import com.velnotra.platform.jump.engine.fin.core.ipc.main.IProxyMainProcess;
import com.velnotra.platform.jump.engine.fin.core.ipc.main.ProxyMainProcess;
import com.velnotra.platform.jump.engine.fin.core.ipc.sub.IProxySubProcess;
import com.velnotra.platform.jump.engine.fin.core.ipc.sub.ProxySubProcess;
import com.velnotra.platform.jump.engine.fin.core.policy.IAppletPolicy;
import com.velnotra.platform.jump.engine.fin.core.policy.ProxyPolicy;
import com.velnotra.platform.jump.engine.fin.view.layer.ProxyNativeView;
import com.velnotra.platform.jump.lib.stats.jump.analysis.StatisticClient;
import com.syvonix.lib.applet.anim.Anim;
import com.syvonix.lib.applet.anim.NoneAnim;
import com.syvonix.lib.applet.anim.SlideFromBottomToTopAnim;
import com.syvonix.lib.applet.anim.SlideFromLeftToRightAnim;
import com.syvonix.lib.applet.anim.SlideFromRightToLeftAnim;
import com.syvonix.lib.applet.anim.SlideFromTopToBottomAnim;
import com.syvonix.lib.applet.client.FinAppClient;
import com.syvonix.lib.applet.client.FinAppInfo;
import com.syvonix.lib.applet.client.FinAppProcessClient;
import com.syvonix.lib.applet.interfaces.FinCallback;
import com.syvonix.lib.applet.interfaces.IApi;
import com.syvonix.lib.applet.main.FinAppHomeActivity;
import com.syvonix.lib.applet.sdk.api.IAppletLifecycleCallback;
import com.syvonix.lib.applet.sdk.api.request.IFinAppletRequest;
import com.syvonix.lib.applet.sdk.api.request.LocalFinAppletRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小程序引擎实现
 */
public class AppletEngine implements IEngine {

    /**
     * Requires the config to be an AppletConfig and throws AppEngineException otherwise, before
     * anything is registered. Both kinds of extension APIs from the descriptor are registered
     * before FinAppClient.init runs. On success the caller's callback receives null, not the SDK's
     * result object, while error codes, messages and progress values pass through as they are.
     */
    @Override
    public void initialize(@NotNull Application application, @NotNull EngineDescriptor descriptor) {
        IEngineConfig engineConfig = descriptor.engineConfig();
        IEngineCallback engineCallback = descriptor.engineCallback();
        if (!(engineConfig instanceof AppletConfig)) {
            throw new AppEngineException("engine configuration error!");
        }
        // Registration happens ahead of init so the API managers already hold these modules when
        // the SDK starts.
        addExtendApi(descriptor.getExtendApis());
        addH5ExtendApi(descriptor.getH5ExtendApis());
        // The cast cannot fail here because the instanceof check above has already thrown for any
        // other config type.
        FinAppClient.INSTANCE.init(application, ((AppletConfig) engineConfig).getFinAppConfig(), new FinCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                // A null engine callback is allowed, and in that case init results are simply
                // dropped.
                if (null != engineCallback) {
                    engineCallback.onSuccess(null);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (null != engineCallback) {
                    engineCallback.onError(errorCode, errorMessage);
                }
            }

            @Override
            public void onProgress(int currentBytes, String totalBytes) {
                if (null != engineCallback) {
                    engineCallback.onProgress(currentBytes, totalBytes);
                }
            }
        });
    }

    /**
     * Wraps each module with at least one API in a ProxyApiModule built with a null context and
     * registers it with the extension API manager; modules whose apis() array is empty are
     * skipped. An exception for one module, such as a ClassCastException when it is not an
     * AbsApiModule, is logged and the loop moves on, so later modules still register. Returns this
     * for chaining.
     */
    @Override
    public IEngine addExtendApi(IApiModule... apiModules) {
        for (IApiModule apiModule : apiModules) {
            try {
                if (apiModule.apis().length > 0) {
                    // The context passed here is null, unlike apiHandler, which hands the
                    // applet-process context to each ProxyApiModule.
                    FinAppClient.INSTANCE.getExtensionApiManager().registerApi(new ProxyApiModule(null, (AbsApiModule) apiModule));
                }
            } catch (Exception e) {
                TraceUtil.e("apiModule implementation error: ", e.toString());
            }
        }
        return this;
    }

    /**
     * Installs an adapter for all eight applet lifecycle events, each forwarded with the same
     * appId and, for onFailure, the same message. A null callback still installs the adapter,
     * which then discards every event. Returns this for chaining.
     */
    @Override
    public IEngine engineLifecycleCallback(EngineLifecycle callback) {
        FinAppClient.INSTANCE.getAppletApiManager().setAppletLifecycleCallback(new IAppletLifecycleCallback() {
            @Override
            public void onCreate(@NotNull String appId) {
                if (null != callback) {
                    callback.onCreate(appId);
                }
            }

            @Override
            public void onStart(@NotNull String appId) {
                if (null != callback) {
                    callback.onStart(appId);
                }
            }

            @Override
            public void onResume(@NotNull String appId) {
                if (null != callback) {
                    callback.onResume(appId);
                }
            }

            @Override
            public void onPause(@NotNull String appId) {
                if (null != callback) {
                    callback.onPause(appId);
                }
            }

            @Override
            public void onStop(@NotNull String appId) {
                if (null != callback) {
                    callback.onStop(appId);
                }
            }

            @Override
            public void onDestroy(@NotNull String appId) {
                if (null != callback) {
                    callback.onDestroy(appId);
                }
            }

            @Override
            public void onFailure(@NotNull String appId, @NotNull String message) {
                if (null != callback) {
                    callback.onFailure(appId, message);
                }
            }

            @Override
            public void onInitComplete(@NotNull String appId) {
                if (null != callback) {
                    callback.onInitComplete(appId);
                }
            }
        });
        return this;
    }

    @Override
    public String schema() {
        // The schema comes from a constant, so every instance reports the same value.
        return AppletConst.SCHEMA;
    }

    /**
     * When ClickUtil.isMistake() returns true, the whole call is skipped, including the appId
     * check, so no exception is thrown and nothing starts. Otherwise a null or empty appId throws
     * IllegalArgumentException.
     */
    @Override
    public void startApplet(@NotNull Context context, String appId) {
        if (!ClickUtil.isMistake()) {
            if (TextUtils.isEmpty(appId)) {
                throw new IllegalArgumentException("appId cannot be empty");
            }
            // The trailing argument is passed as null, so no per-launch callback is attached.
            FinAppClient.INSTANCE.getAppletApiManager().startApplet(context, appId, null);
        }
    }

    /**
     * Same gating as the single-argument overload, but an empty parameter map also throws. Both
     * checks only run when isMistake() is false.
     */
    @Override
    public void startApplet(@NotNull Context context, String appId, @NotNull Map<String, String> startParams) {
        if (!ClickUtil.isMistake()) {
            if (TextUtils.isEmpty(appId)) {
                throw new IllegalArgumentException("appId cannot be empty");
            }
            if (startParams.isEmpty()) {
                throw new IllegalArgumentException("params cannot be empty");
            }
            FinAppClient.INSTANCE.getAppletApiManager().startApplet(context, appId, startParams, null);
        }
    }

    @Override
    public void finishApplet(String appId) {
        // A null or empty appId is ignored silently rather than rejected.
        if (!TextUtils.isEmpty(appId)) {
            FinAppClient.INSTANCE.getAppletApiManager().finishRunningApplet(appId);
        }
    }

    @Override
    public void finishAllApplet() {
        FinAppClient.INSTANCE.getAppletApiManager().finishAllRunningApplets();
    }

    // -------------------------- 以下非接口重写方法 -----------------------------

    /**
     * 在小程序进程中注册扩展api（小程序api与H5 api）
     *
     * @param context
     * @param apiHandler 提供扩展api的处理器
     */
    public static void apiHandler(@NotNull Context context, @NotNull IApiHandler apiHandler) {
        // Registration only takes effect in the applet process; in any other process the call does
        // nothing. The installed callback asks apiHandler for modules each time the SDK requests
        // them for an activity, so the lists are rebuilt per request.
        if (isAppletProcess(context)) {
            FinAppProcessClient.INSTANCE.setCallback(new FinAppProcessClient.Callback() {
                @Override
                public List<IApi> getRegisterExtensionWebApis(@NotNull Activity activity) {
                    // A new list is created for every request, so results from earlier activities
                    // never leak into this one.
                    ArrayList<IApi> apis = new ArrayList<>();
                    // If an exception is thrown partway through, the modules already added are
                    // still returned. For example, if the third module is not an AbsApiModule, the
                    // first two come back.
                    try {
                        apis.clear();
                        List<IApiModule> apiModules = apiHandler.getH5ExtendApi(activity);
                        // A null or empty module list yields an empty API list instead of an
                        // error.
                        if (apiModules != null && apiModules.size() > 0) {
                            for (IApiModule apiModule : apiModules) {
                                // The context captured from the apiHandler call is used, not the
                                // activity being served.
                                apis.add(new ProxyApiModule(context, (AbsApiModule) apiModule));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return apis;
                }

                @Override
                public List<IApi> getRegisterExtensionApis(@NotNull Activity activity) {
                    ArrayList<IApi> apis = new ArrayList<>();
                    try {
                        apis.clear();
                        // Mirrors the web-API branch above but pulls the applet (non-H5) modules
                        // from getExtendApi.
                        List<IApiModule> apiModules = apiHandler.getExtendApi(activity);
                        if (apiModules != null && apiModules.size() > 0) {
                            for (IApiModule apiModule : apiModules) {
                                apis.add(new ProxyApiModule(context, (AbsApiModule) apiModule));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return apis;
                }
            });
        }
    }

    /**
     * 判断是否为小程序进程
     *
     * @param context
     * @return
     */
    public static Boolean isAppletProcess(@NotNull Context context) {
        // Returns a boxed Boolean straight from the SDK's process check, which the other helpers
        // use to choose the process-side manager.
        return FinAppClient.INSTANCE.isFinAppProcess(context);
    }

    /**
     * 设置策略
     *
     * @param policy
     */
    public static void setPolicy(@NotNull IAppletPolicy policy) {
        // The caller's policy is wrapped in a ProxyPolicy adapter before being handed to the SDK.
        FinAppClient.INSTANCE.setAppletHandler(new ProxyPolicy(policy));
    }

    /**
     * 获取小程序引擎配置
     *
     * @return
     */
    public static AppletConfig getFTMpEngineConfig() {
        // Wraps the SDK's current config in a new AppletConfig on every call, so callers never
        // share one wrapper instance.
        return new AppletConfig(FinAppClient.INSTANCE.getFinAppConfig());
    }

    /**
     * 注册主进程代理
     *
     * @param context
     * @param handler
     */
    public static void registerMainProcessIPCProxy(@NotNull Context context, @NotNull IProxyMainProcess handler) {
        // Throws before touching the SDK if called outside the main process.
        if (!ProcessUtil.isMainProcess(context)) {
            throw new AppEngineException("the registered agent is not in the main process!");
        }
        FinAppClient.INSTANCE.getAppletApiManager().setAppletProcessCallHandler(new ProxyMainProcess(handler));
    }

    /**
     * 注册子进程代理
     *
     * @param context
     * @param handler
     */
    public static void registerSubProcessIPCProxy(@NotNull Context context, @NotNull IProxySubProcess handler) {
        // The applet-process check here is the SDK's own isFinAppProcess, not ProcessUtil.
        if (!isAppletProcess(context)) {
            throw new AppEngineException("the registered agent is not in the sub process!");
        }
        FinAppProcessClient.INSTANCE.getAppletProcessApiManager().setMainProcessCallHandler(new ProxySubProcess(handler));
    }

    /**
     * 跨进程发送请求(多进程小程序使用)
     * 子 -> 主   （必须在子进程调用）
     * 主 -> 子 （必须在主进程调用）
     *
     * @param context
     * @param type     类型   ProcessType.MainProcess 主进程处理  ProcessType.SubProcess 子进程处理
     * @param appId    目标小程序appId
     * @param key      命令
     * @param param    参数
     * @param callBack 返回
     */
    public static void sendIPCRequest(@NotNull final Context context, @NotNull ProcessType type, final String appId, @NotNull final String key, final String param, final IIPCCallBack callBack) {
        // Adapter shared by both branches; a null callBack means results are discarded.
        FinCallback<String> ipcCallback = new FinCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (callBack != null)
                    callBack.onSuccess(result);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (callBack != null)
                    callBack.onError(errorCode, errorMessage);
            }

            @Override
            public void onProgress(int currentBytes, String totalBytes) {
                if (callBack != null)
                    callBack.onProgress(currentBytes, totalBytes);
            }
        };
        // The type names the process that handles the request, so MainProcess must be sent from
        // the applet process and SubProcess from the main process. appId is only used in the
        // SubProcess branch. Any other type value, including null, matches neither branch, and the
        // callback is never invoked.
        if(type == ProcessType.MainProcess) {
            if (!isAppletProcess(context)) {
                throw new AppEngineException("sendIPCRequest call is not in sub process!");
            }
            FinAppProcessClient.INSTANCE.getAppletProcessApiManager().callInMainProcess(key, param, ipcCallback);
        }else if(type == ProcessType.SubProcess){
            if (!ProcessUtil.isMainProcess(context)) {
                throw new AppEngineException("sendIPCRequest call is not in main process!");
            }
            // appId selects which running applet's process receives the key and param.
            FinAppClient.INSTANCE.getAppletApiManager().callInAppletProcess(appId, key, param, ipcCallback);
        }
    }

    /**
     * 将小程序移至后台
     */
    public static void moveAppletToBackground(@NotNull Context context, String appId) {
        // The process check runs before the appId check, so a wrong-process call throws even when
        // appId is empty. An empty appId in the main process is a silent no-op.
        if (!ProcessUtil.isMainProcess(context)) {
            throw new AppEngineException("moveAppletToBackground call is not in main process!");
        }
        if (!TextUtils.isEmpty(appId)) {
            FinAppClient.INSTANCE.getAppletApiManager().closeApplet(appId);
        }
    }

    /**
     * 将所有小程序移至后台
     */
    public static void moveAllAppletToBackground(@NotNull Context context) {
        if (!ProcessUtil.isMainProcess(context)) {
            throw new AppEngineException("moveAllAppletToBackground call is not in main process!");
        }
        // Applies to all applets at once, with no appId filtering.
        FinAppClient.INSTANCE.getAppletApiManager().closeApplets();
    }

    /**
     * 清除指定的小程序数据
     *
     * @param appId 小程序appId
     */
    public static void clearApplet(@NotNull Context context, String appId) {
        // Same ordering as moveAppletToBackground: the process check throws first, then an empty
        // appId is ignored.
        if (!ProcessUtil.isMainProcess(context)) {
            throw new AppEngineException("clearApplet call is not in main process!");
        }
        if (!TextUtils.isEmpty(appId)) {
            // Removes the stored record of the used applet through removeUsedApplet.
            FinAppClient.INSTANCE.getAppletApiManager().removeUsedApplet(appId);
        }
    }

    /**
     * 清除所有的小程序
     */
    public static void clearAllApplet(@NotNull Context context) {
        if (!ProcessUtil.isMainProcess(context)) {
            throw new AppEngineException("clearAllApplet call is not in main process!");
        }
        // Clears every applet through the SDK's clearApplets after the main-process check.
        FinAppClient.INSTANCE.getAppletApiManager().clearApplets();
    }

    /**
     * 发送数据给小程序
     *
     * @param context
     * @param appId   主进程调用时的目标小程序appId（小程序进程调用时不使用）
     * @param params  发送的数据
     */
    public static void sendDataToApplet(Context context, String appId, String params) {
        // The applet-process check is tried first. In that process appId is ignored and the event
        // goes to the applet hosted there. In the main process appId selects the target. In any
        // other process the data is dropped.
        if (isAppletProcess(context)) {
            FinAppProcessClient.INSTANCE.getAppletProcessApiManager().sendCustomEvent(params);
        } else if (ProcessUtil.isMainProcess(context)) {
            FinAppClient.INSTANCE.getAppletApiManager().sendCustomEvent(appId, params);
        }
    }

    /**
     * 获取当前运行的小程序appId
     *
     * @return
     */
    public static String getCurrentAppletId(@NotNull Context context) {
        // Defaults to an empty string, which is what callers get when the code runs in neither
        // process.
        String appId = "";
        if (isAppletProcess(context)) {
            appId = FinAppProcessClient.INSTANCE.getAppletProcessApiManager().getCurrentAppletId();
        } else if (ProcessUtil.isMainProcess(context)) {
            appId = FinAppClient.INSTANCE.getAppletApiManager().getCurrentAppletId();
        }
        return appId;
    }

    /**
     * 获取小程序的Activity
     *
     * @param appId 小程序APPID
     * @return
     */
    public static Activity getAppletProcessActivity(@NotNull String appId) {
        // Unlike most helpers here, no process check is made; the lookup goes straight to the
        // process-side client.
        return FinAppProcessClient.INSTANCE.getAppletProcessActivity(appId);
    }

    /**
     * 获取当前运行的小程序WebView的URL
     *
     * @param context
     * @param callBack
     */
    public static void getCurrentWebViewURL(@NotNull Context context, final IStringCallBack callBack) {
        // Adapter forwarding the URL result, errors and progress; a null callBack means nothing is
        // reported.
        FinCallback<String> responseCallback = new FinCallback<String>() {

            @Override
            public void onSuccess(String result) {
                if (callBack != null) {
                    callBack.onSuccess(result);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (callBack != null) {
                    callBack.onError(errorCode, errorMessage);
                }
            }

            @Override
            public void onProgress(int currentBytes, String totalBytes) {
                if (callBack != null) {
                    callBack.onProgress(currentBytes, totalBytes);
                }
            }
        };

        // Dispatch is by process, as in sendDataToApplet. Outside both processes no request is
        // made and the callback never fires.
        if (isAppletProcess(context)) {
            FinAppProcessClient.INSTANCE.getAppletProcessApiManager().getCurrentWebViewURL(responseCallback);
        } else if (ProcessUtil.isMainProcess(context)) {
            FinAppClient.INSTANCE.getAppletApiManager().getCurrentWebViewURL(responseCallback);
        }
    }

    /**
     * 获取当前运行的小程序WebView的Useragent
     *
     * @param context
     * @param callBack
     */
    public static void getCurrentWebViewUserAgent(@NotNull Context context, final IStringCallBack callBack) {
        // Same adapter and dispatch as getCurrentWebViewURL, but for the user agent string.
        FinCallback<String> responseCallback = new FinCallback<String>() {

            @Override
            public void onSuccess(String result) {
                if (callBack != null) {
                    callBack.onSuccess(result);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (callBack != null) {
                    callBack.onError(errorCode, errorMessage);
                }
            }

            @Override
            public void onProgress(int currentBytes, String totalBytes) {
                if (callBack != null) {
                    callBack.onProgress(currentBytes, totalBytes);
                }
            }
        };

        // Outside both processes the user-agent request is never issued, so the callback never
        // fires.
        if (isAppletProcess(context)) {
            FinAppProcessClient.INSTANCE.getAppletProcessApiManager().getCurrentWebViewUserAgent(responseCallback);
        } else if (ProcessUtil.isMainProcess(context)) {
            FinAppClient.INSTANCE.getAppletApiManager().getCurrentWebViewUserAgent(responseCallback);
        }
    }

    /**
     * 截取指定应用的截屏
     *
     * @param context
     * @param appId    指定appId启动截图
     * @param callBack
     */
    public static void captureAppletPicture(@NotNull Context context, String appId, final IBitmapCallBack callBack) {
        // Main process only. appId is passed on without an emptiness check, so its handling is
        // left to the SDK.
        if (!ProcessUtil.isMainProcess(context)) {
            throw new AppEngineException("captureAppletPicture call is not in main process!");
        }
        FinAppClient.INSTANCE.getAppletApiManager().captureAppletPicture(appId, new FinCallback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap result) {
                if (callBack != null)
                    callBack.onSuccess(result);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (callBack != null)
                    callBack.onError(errorCode, errorMessage);
            }

            @Override
            public void onProgress(int currentBytes, String totalBytes) {
                if (callBack != null)
                    callBack.onProgress(currentBytes, totalBytes);
            }
        });
    }

    /**
     * 截取指定应用的截屏
     *
     * @param context
     * @param appId
     * @param wholeRoot 是否截取整页
     * @param callBack
     */
    public static void captureAppletPicture(@NotNull Context context, String appId, boolean wholeRoot, final IBitmapCallBack callBack) {
        // Same as the overload above, with wholeRoot passed through to choose whether the whole
        // page is captured.
        if (!ProcessUtil.isMainProcess(context)) {
            throw new AppEngineException("captureAppletPicture call is not in main process!");
        }
        FinAppClient.INSTANCE.getAppletApiManager().captureAppletPicture(appId, wholeRoot, new FinCallback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap result) {
                if (callBack != null)
                    callBack.onSuccess(result);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (callBack != null)
                    callBack.onError(errorCode, errorMessage);
            }

            @Override
            public void onProgress(int currentBytes, String totalBytes) {
                if (callBack != null)
                    callBack.onProgress(currentBytes, totalBytes);
            }
        });
    }

    /**
     * 获取appId小程序的filePath的绝对路径
     *
     * @param context
     * @param appId
     * @param path    相对路径
     * @return
     */
    public static String getFileAbsolutePath(Context context, String appId, String path) {
        // The applet-process branch needs the context to be a FinAppHomeActivity, and it resolves
        // the path through that activity's app config, ignoring appId. Any other context falls
        // through to the main-process branch, which uses appId. If neither matches, an empty
        // string is returned.
        String url = "";
        if (isAppletProcess(context) && context instanceof FinAppHomeActivity) {
            url = ((FinAppHomeActivity) context).getMAppConfig().getLocalFileAbsolutePath((FinAppHomeActivity) context, path);
        } else if (ProcessUtil.isMainProcess(context)) {
            url = FinAppClient.INSTANCE.getAppletApiManager().getFinFileAbsolutePath(context, appId, path);
        }
        return url;
    }

    /**
     * 获取小程序的临时文件夹路径
     *
     * @param context
     * @param appId   小程序的appId
     * @return
     */
    public static String getAppletTempPath(@NotNull Context context, String appId) {
        // After the main-process check, a null or empty appId returns null without calling the
        // SDK.
        if (!ProcessUtil.isMainProcess(context)) {
            throw new AppEngineException("getAppletTempPath call is not in main process!");
        }
        return TextUtils.isEmpty(appId) ? null : FinAppClient.INSTANCE.getAppletApiManager().getAppletTempPath(context, appId);
    }

    /**
     * 获取小程序的文件的访问路径
     *
     * @param context
     * @param appId   小程序的appId
     * @return
     */
    public static String getAppletSourcePath(@NotNull Context context, String appId) {
        // Same contract as getAppletTempPath: it throws outside the main process and returns null
        // for an empty appId.
        if (!ProcessUtil.isMainProcess(context)) {
            throw new AppEngineException("getAppletSourcePath call is not in main process!");
        }
        return TextUtils.isEmpty(appId) ? null : FinAppClient.INSTANCE.getAppletApiManager().getAppletSourcePath(context, appId);
    }

    /**
     * 打开隐私管理
     *
     * @param context
     */
    public static void openPrivacyManage(@NotNull Context context) {
        if (!ProcessUtil.isMainProcess(context)) {
            throw new AppEngineException("openPrivacyManage call is not in main process!");
        }
        // Hands the context to the SDK, which opens the privacy management screen.
        FinAppClient.INSTANCE.getAppletApiManager().openPrivacyManage(context);
    }

    /**
     * 调用appId对应的小程序中的js方法
     *
     * @param appId          小程序的appId
     * @param func           js方法名
     * @param params         方法参数
     * @param webViewId      小程序Webview的WebViewId
     * @param callBack       回调函数
     */
    public static void callJS(@NotNull Context context, @NotNull String appId, String func, String params, Integer webViewId, final IStringCallBack callBack) {
        // Main process only. func, params and a possibly null webViewId are passed to the SDK as
        // they are, and the result string is forwarded to callBack.
        if (!ProcessUtil.isMainProcess(context)) {
            throw new AppEngineException("callJS call is not in main process!");
        }
        FinAppClient.INSTANCE.getAppletApiManager().callJS(appId, func, params, webViewId, new FinCallback<String>() {

            @Override
            public void onSuccess(String result) {
                if (callBack != null) {
                    callBack.onSuccess(result);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (callBack != null) {
                    callBack.onError(errorCode, errorMessage);
                }
            }

            @Override
            public void onProgress(int currentBytes, String totalBytes) {
                if (callBack != null) {
                    callBack.onProgress(currentBytes, totalBytes);
                }
            }
        });
    }

    /**
     * 获取小程序信息
     *
     * @param context
     * @param appId 小程序ID
     * @return {@link AppletInfo}
     */
    public static AppletInfo getAppletInfo(@NotNull Context context, @NotNull String appId) {
        // Throws outside the main process, then copies the SDK's FinAppInfo into a new AppletInfo
        // field by field. Any exception is printed and swallowed, so the caller gets whatever was
        // copied before it. For example, if the SDK returns null, the first getter throws and
        // every field keeps its default value.
        if (!ProcessUtil.isMainProcess(context))
            throw new AppEngineException("getAppletInfo call is not in main process!");
        AppletInfo appletInfo = new AppletInfo();
        try {
            FinAppInfo finAppInfo = FinAppClient.INSTANCE.getAppletApiManager().getAppletInfo(appId);
            appletInfo.appId = finAppInfo.getAppId();
            appletInfo.codeId = finAppInfo.getCodeId();
            appletInfo.userId = finAppInfo.getUserId();
            appletInfo.appAvatar = finAppInfo.getAppAvatar();
            appletInfo.appTitle = finAppInfo.getAppTitle();
            appletInfo.appDescription = finAppInfo.getAppDescription();
            appletInfo.appPath = finAppInfo.getAppPath();
            appletInfo.appVersion = finAppInfo.getAppVersion();
            appletInfo.appVersionDescription = finAppInfo.getAppVersionDescription();
            appletInfo.sequence = finAppInfo.getSequence();
            appletInfo.isGrayVersion = finAppInfo.isGrayVersion();
            appletInfo.appThumbnail = finAppInfo.getAppThumbnail();
            appletInfo.groupId = finAppInfo.getGroupId();
            appletInfo.groupName = finAppInfo.getGroupName();
            appletInfo.appType = finAppInfo.getAppType();
            appletInfo.createdBy = finAppInfo.getCreatedBy();
            appletInfo.createdTime = finAppInfo.getCreatedTime();
            // Start params are wrapped in a new AppletInfo.StartParams rather than stored as the
            // SDK's own type.
            appletInfo.startParams = new AppletInfo.StartParams(finAppInfo.getStartParams());
            appletInfo.info = finAppInfo.getInfo();
            appletInfo.fromAppId = finAppInfo.getFromAppId();
            appletInfo.frameworkVersion = finAppInfo.getFrameworkVersion();
            appletInfo.md5 = finAppInfo.getMd5();
            appletInfo.cryptInfo = finAppInfo.getCryptInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appletInfo;
    }

    /**
     * 获取正在运行的小程序信息
     *
     * @param context
     * @param appId 小程序ID
     * @return {@link AppletInfo}
     */
    public static AppletInfo getAppletInfoFromRunning(@NotNull Context context, @NotNull String appId) {
        // Identical copy logic to getAppletInfo, but the source is the running applet's info, via
        // getAppletInfoFromRunning.
        if (!ProcessUtil.isMainProcess(context))
            throw new AppEngineException("getAppletInfoFromRunning call is not in main process!");
        AppletInfo appletInfo = new AppletInfo();
        try {
            FinAppInfo finAppInfo = FinAppClient.INSTANCE.getAppletApiManager().getAppletInfoFromRunning(appId);
            appletInfo.appId = finAppInfo.getAppId();
            appletInfo.codeId = finAppInfo.getCodeId();
            appletInfo.userId = finAppInfo.getUserId();
            appletInfo.appAvatar = finAppInfo.getAppAvatar();
            appletInfo.appTitle = finAppInfo.getAppTitle();
            appletInfo.appDescription = finAppInfo.getAppDescription();
            appletInfo.appPath = finAppInfo.getAppPath();
            appletInfo.appVersion = finAppInfo.getAppVersion();
            appletInfo.appVersionDescription = finAppInfo.getAppVersionDescription();
            appletInfo.sequence = finAppInfo.getSequence();
            appletInfo.isGrayVersion = finAppInfo.isGrayVersion();
            appletInfo.appThumbnail = finAppInfo.getAppThumbnail();
            appletInfo.groupId = finAppInfo.getGroupId();
            appletInfo.groupName = finAppInfo.getGroupName();
            appletInfo.appType = finAppInfo.getAppType();
            appletInfo.createdBy = finAppInfo.getCreatedBy();
            appletInfo.createdTime = finAppInfo.getCreatedTime();
            appletInfo.startParams = new AppletInfo.StartParams(finAppInfo.getStartParams());
            appletInfo.info = finAppInfo.getInfo();
            appletInfo.fromAppId = finAppInfo.getFromAppId();
            appletInfo.frameworkVersion = finAppInfo.getFrameworkVersion();
            appletInfo.md5 = finAppInfo.getMd5();
            appletInfo.cryptInfo = finAppInfo.getCryptInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appletInfo;
    }

    /**
     * 设置启动小程序时的动画效果
     *
     * @param context
     * @param animType
     */
    public static void setActivityTransitionAnim(@NotNull Context context, AnimType animType) {
        if (!ProcessUtil.isMainProcess(context)) {
            throw new AppEngineException("setActivityTransitionAnim call is not in main process!");
        }
        // NoneAnim is the default, so any AnimType outside the four listed cases ends up with no
        // transition animation.
        Anim anim = NoneAnim.INSTANCE;
        switch (animType) {
            case FromLeftToRight:
                anim = SlideFromLeftToRightAnim.INSTANCE;
                break;
            case FromRightToLeft:
                anim = SlideFromRightToLeftAnim.INSTANCE;
                break;
            case FromTopToBottom:
                anim = SlideFromTopToBottomAnim.INSTANCE;
                break;
            case FromBottomToTop:
                anim = SlideFromBottomToTopAnim.INSTANCE;
                break;
        }
        // The chosen animation is stored in the SDK, which uses it for later applet launches.
        FinAppClient.INSTANCE.getAppletApiManager().setActivityTransitionAnim(anim);
    }

    /**
     * 注册原生组件
     *
     * @param tag
     * @param clz
     */
    public static void registerNativeView(String tag, Class<? extends ProxyNativeView> clz) {
        // Maps a tag to a ProxyNativeView subclass. No process check is made, and the class is
        // handed to the SDK, which instantiates it later.
        FinAppClient.INSTANCE.getNativeViewManager().registerNativeView(tag, clz);
    }

    /**
     * 添加(注册)小程序H5(WebView)支持的api
     *
     * @param apiModules
     */
    public static void addH5ExtendApi(IApiModule... apiModules) {
        // Static counterpart of addExtendApi for the WebView API manager: it skips empty modules,
        // wraps the rest with a null context, and logs and continues on failure. The log line here
        // omits the exception text.
        for (IApiModule apiModule : apiModules) {
            try {
                if (apiModule.apis().length > 0) {
                    FinAppClient.INSTANCE.getExtensionWebApiManager().registerApi(new ProxyApiModule(null, (AbsApiModule) apiModule));
                }
            } catch (Exception e) {
                TraceUtil.e("apiModule implementation error!");
            }
        }
    }

    /**
     * 启动本地小程序框架
     *
     * @param params 小程序启动参数
     */
    public static void startLocalApplet(@NotNull final Context context, @NotNull final AppletInfo.LocalAppParam params) {
        // Three preconditions are checked in order: main process, a non-empty appId, then a
        // non-empty frameworkPath. Each throws AppEngineException before any statistics are
        // recorded.
        if (!ProcessUtil.isMainProcess(context)) {
            throw new AppEngineException("startLocalApplet call is not in main process!");
        }
        if (TextUtils.isEmpty(params.appId)) {
            throw new AppEngineException("appId cannot be empty!");
        }
        if (TextUtils.isEmpty(params.frameworkPath)) {
            throw new AppEngineException("frameworkPath cannot be empty!");
        }

        // This track is ended only in onSuccess. The error path records a state event instead.
        StatisticClient.startTrack("jump_client_launch_local_applet");
        FinCallback<String> callback = new FinCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The caller's callback fires first. A failure in the statistics code that follows
                // cannot stop the caller from being notified of success.
                try {
                    if (null != params.callBack) {
                        params.callBack.onSuccess(result);
                    }
                    //小程序播放时长
                    try {
                        // Reads launch details from the private "jump-applet" preferences. Missing
                        // keys default to empty strings, and the duration value is keyed by this
                        // applet's appId.
                        SharedPreferences preferences = context.getSharedPreferences("jump-applet", Context.MODE_PRIVATE);
                        String fileUrl = String.valueOf(preferences.getString("file_url", ""));
                        String fileName = String.valueOf(preferences.getString("file_name", ""));
                        String length = String.valueOf(preferences.getString(params.appId, ""));
                        JSONObject appletProperties = new JSONObject();
                        appletProperties.put("src_url_adr", fileUrl);
                        appletProperties.put("page_title", fileName);
                        appletProperties.put("ply_drtn", length);
                        // Ends the "jump_client_launch_applet" track, which is not started in this
                        // method.
                        StatisticClient.endTrack("jump_client_launch_applet", appletProperties);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The order_id property names the other launch track ended just above.
                    JSONObject properties = new JSONObject();
                    properties.put("order_id", "jump_client_launch_applet");
                    StatisticClient.endTrack("jump_client_launch_local_applet", properties);

                    // Success is recorded with err_code "0" and a fixed message string.
                    JSONObject stateProperties = new JSONObject();
                    stateProperties.put("err_code", "0");
                    stateProperties.put("err_msg_cnt", "\u5904\u7406\u6210\u529f");
                    StatisticClient.track("jump_client_launch_applet_state", stateProperties);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // The error state event, with err_code "6", is recorded before the caller's
                // onError. Its catch stays local, so forwarding still happens if building the
                // event fails.
                try {
                    JSONObject properties = new JSONObject();
                    properties.put("err_code", "6");
                    properties.put("err_msg_cnt", "\u5c0f\u7a0b\u5e8f\u6253\u5f00\u5931\u8d25");
                    StatisticClient.track("jump_client_launch_applet_state", properties);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (null != params.callBack) {
                    params.callBack.onError(errorCode, errorMessage);
                }
            }

            @Override
            public void onProgress(int currentBytes, String totalBytes) {
                if (null != params.callBack) {
                    params.callBack.onProgress(currentBytes, totalBytes);
                }
            }
        };

        // Builds the request from the required fields, then chains the optional settings.
        // params.appletType must be non-null here because getType() is called on it.
        LocalFinAppletRequest localFinAppletRequest = IFinAppletRequest
                .Companion
                .fromLocal(
                        params.appId,
                        params.appVersion,
                        params.appTitle,
                        params.appAvatar,
                        params.startParams,
                        params.frameworkPath
                )
                .appRuntimeDomain(params.appDomain)
                .packages(params.packages)
                .setHideMiniProgramCloseButton(params.isHideMiniProgramCloseButton)
                .frameworkUseCache(params.frameworkUseCache)
                .setAppletVersionType(params.appletType.getType())
                .extApiWhiteList(params.appApiWhiteList);

        // Debug info is set only when provided, leaving the builder's default otherwise.
        if (null != params.debugInfo) {
            localFinAppletRequest.setDebugInfo(params.debugInfo);
        }

        // The applet package path is optional. The password and cache flag only take effect
        // together with it.
        if (!TextUtils.isEmpty(params.appletPath)) {
            localFinAppletRequest
                    .applet(
                            params.appletPath,
                            params.appletPassword,
                            params.appletUseCache
                    );
        }

        // A supplied avatar bitmap is added alongside the avatar value passed to fromLocal.
        if (null != params.avatarBitmap) {
            localFinAppletRequest.avatarBitmap(params.avatarBitmap);
        }

        // The single-task and single-process flags are applied last, and the request is then
        // launched with the statistics-recording callback built above.
        FinAppClient.INSTANCE.getAppletApiManager().startApplet(
                context,
                localFinAppletRequest.setSingleTask(params.isSingleTask).setSingleProcess(params.isSingleProcess),
                callback
        );
    }
}
