/*
 * Handles the "setEnableDebug" applet call, which turns debug mode on or off for one applet.
 * invoke reads the flag and passes it to setDebugMode. setDebugMode refuses the call when there is
 * no app id or when the host config fixes debug mode globally. Otherwise it applies WebView
 * content debugging and compares the flag with the value stored in DebugPrefs under the app id. If
 * the stored value changes, it saves the new value, shows a toast and closes the running applet
 * after a delay.
 */
package com.syvonix.lib.applet.api.debug;

import android.content.Context;
import android.webkit.WebView;
import android.widget.Toast;

import com.syvonix.lib.applet.R;
import com.syvonix.lib.applet.api.BaseApi;
import com.syvonix.lib.applet.api.CallbackHandlerKt;
import com.syvonix.lib.applet.client.FinAppConfig;
import com.syvonix.lib.applet.f.debug.DebugPrefs;
import com.syvonix.lib.applet.util.AsyncTasks;
import com.syvonix.lib.applet.interfaces.ICallback;
import com.syvonix.lib.applet.ipc.AppletRemoteService;
import com.syvonix.lib.applet.main.FinAppContext;
import com.syvonix.lib.applet.main.FinAppHomeActivity;
import com.syvonix.lib.applet.utils.HandlerUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public class SetEnableDebugApi extends BaseApi {

    /**
     * Supplies the app id used as the DebugPrefs key and the host FinAppConfig whose global debug
     * mode can veto the call.
     */
    private FinAppContext appContext;

    public SetEnableDebugApi(Context context, FinAppContext appContext) {
        super(context);
        this.appContext = appContext;
    }

    @Override
    public String[] apis() {
        return new String[]{"setEnableDebug"};
    }

    @Override
    public void invoke(String api, JSONObject jsonObject, ICallback callback) {
        // optBoolean yields false when the key is missing, so a call without "enableDebug" turns
        // debugging off.
        final boolean enableDebug = jsonObject.optBoolean("enableDebug");
        setDebugMode(api, enableDebug, callback);
    }

    private void applyWebContentsDebugging(final boolean enableDebug) {
        final Function1<Context, Unit> f = new Function1<Context, Unit>() {
            @Override
            public Unit invoke(Context context) {
                WebView.setWebContentsDebuggingEnabled(enableDebug);
                return null;
            }
        };
        // The WebView setting is applied through AsyncTasks.runOnUiThread with this API's context.
        AsyncTasks.runOnUiThread(getContext(), f);
    }

    private void setDebugMode(String api, boolean enableDebug, ICallback callback) {
        String appId = appContext.getAppId();
        // Without an app id there is no DebugPrefs key, so the call fails with no message.
        if (appId == null) {
            callback.onFail();
            return;
        }
        // A global host setting overrides the per-applet choice. Both "enabled" and "forbidden"
        // reject the call with an explanatory failure.
        if (appContext.getFinAppConfig().getAppletDebugMode() == FinAppConfig.AppletDebugMode.appletDebugModeEnable) {
            callback.onFail(CallbackHandlerKt.apiFail(api,"App has enabled global debug, setEnableDebug is invalid"));
            return;
        }
        if (appContext.getFinAppConfig().getAppletDebugMode() == FinAppConfig.AppletDebugMode.appletDebugModeForbidden) {
            callback.onFail(CallbackHandlerKt.apiFail(api,"App has forbidden global debug, setEnableDebug is invalid"));
            return;
        }
        // WebView debugging is applied before the stored value is compared, so it is set even when
        // nothing changes in the prefs.
        applyWebContentsDebugging(enableDebug);
        DebugPrefs debugPrefs = new DebugPrefs(getContext(), appId);
        // The value is unchanged, so report success and keep the applet running.
        if (enableDebug == debugPrefs.isEnabled()) {
            callback.onSuccess(CallbackHandlerKt.apiOk(api));
            return;
        }
        // In this branch the callback is never invoked; the applet is closed instead.
        debugPrefs.setEnabled(enableDebug);
        if (enableDebug) {
            // "启用" (enable) or "关闭" (disable) is formatted into the fin_applet_debug_mode string.
            Toast.makeText(getContext(), getContext().getString(R.string.fin_applet_debug_mode, "启用"), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), getContext().getString(R.string.fin_applet_debug_mode, "关闭"), Toast.LENGTH_SHORT).show();
        }
        // After 1500 ms on the main handler, the context is cast to FinAppHomeActivity; any other
        // context type throws ClassCastException.
        HandlerUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final FinAppHomeActivity activity = (FinAppHomeActivity) getContext();
                // finishRunningApplet is sent through invokeAidlServerApi, and the activity is
                // finished inside its callback.
                activity.invokeAidlServerApi("finishRunningApplet", new Function1<AppletRemoteService, Object>() {
                    @Override
                    public Object invoke(AppletRemoteService s) {
                        activity.finish();
                        return null;
                    }
                });
            }
        }, 1500);
    }
}
