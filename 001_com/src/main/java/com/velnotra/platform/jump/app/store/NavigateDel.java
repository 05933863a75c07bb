/*
 * Opens another mini program through the jump store. StoreManager.mpStart fetches the app's
 * metadata using the shared static store URL, channel version and channel id, and the result goes
 * to the Navigator. On success the package list, which the store sends as JSON text, is decoded
 * first. On failure the Navigator is not called and the caller's callback gets the error.
 */
package com.velnotra.platform.jump.app.store;

import android.content.Context;

import com.velnotra.platform.jump.app.store.bean.StoreCallBackInfo;
import com.velnotra.platform.jump.app.store.bean.builder.StoreRequestBuilder;
import com.velnotra.platform.jump.app.store.listener.OnStoreReadyListener;
import com.velnotra.platform.jump.core.utils.TraceUtil;
import com.velnotra.platform.jump.engine.fin.AppletEngine;
import com.velnotra.platform.jump.engine.fin.core.policy.INavigate;
import com.syvonix.lib.applet.client.FinAppInfo;
import com.syvonix.lib.applet.interfaces.FinCallback;
import com.syvonix.lib.applet.interfaces.Navigator;
import com.syvonix.lib.applet.rest.model.AppRuntimeDomain;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

public class NavigateDel implements INavigate {
    private final static String TAG = "StoreManager";

    @Override
    public void navigateToMiniProgram(final Context context, String apiServer, final String appId, FinAppInfo.StartParams startParams, String fromAppId, final Navigator navigator, final FinCallback<Map<String, Object>> finCallback) {
        TraceUtil.e(TAG, "navigateToMiniProgram: " + appId);
        // Until mpStart names the jump store, it is the one the engine's settings give.
        if (StoreManager.mpUrl == null) StoreManager.mpUrl = AppletEngine.getFTMpEngineConfig().getApiUrl();
        // Because of the null check above, the base URL here can be null only if the engine
        // config's getApiUrl itself returns null.
        StoreManager.mpStart(context, StoreRequestBuilder.builder()
                .setBaseUrl(StoreManager.mpUrl)
                .setChannelVersion(StoreManager.mpChannelVersion)
                .setChannelId(StoreManager.mpChannelId)
                .setAppId(appId), new OnStoreReadyListener() {
            @Override
            public void onSuccess(StoreCallBackInfo storeCallBackInfo) {
                TraceUtil.e(TAG, "packageType: " + storeCallBackInfo.packageType);
                // The TypeToken keeps the generic List<Package> type that erasure would otherwise
                // lose, so Gson builds Package objects instead of maps.
                List<com.syvonix.lib.applet.rest.model.Package> packages = new Gson().fromJson(storeCallBackInfo.packageInfo, new TypeToken<List<com.syvonix.lib.applet.rest.model.Package>>() {}.getType());

                // The cast gives null a static type, so the call resolves to the navigate
                // signature that takes an AppRuntimeDomain.
                navigator.navigate(context, appId, storeCallBackInfo.appVersion, storeCallBackInfo.appTitle, storeCallBackInfo.appAvatar
                        , (AppRuntimeDomain) null, packages, startParams, storeCallBackInfo.frameworkPath, storeCallBackInfo.frameworkUseCache);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // The store's error code and message reach the caller unchanged.
                finCallback.onError(errorCode, errorMsg);
            }
        });
    }
}
