/*
 * Host-side hooks that ProxyPolicy adapts to the applet library. Asynchronous hooks answer through
 * a PolicyCallback. Boolean and map hooks return their answer directly. List hooks return wrapper
 * entities, which may be null.
 */
package com.velnotra.platform.jump.engine.fin.core.policy;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.velnotra.platform.jump.engine.fin.core.policy.entity.ListGray;
import com.velnotra.platform.jump.engine.fin.core.policy.entity.ListMoreMenu;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * 小程序策略
 */
public interface IAppletPolicy {
    Map<String, String> getWebViewCookie(@NotNull String cookie);

    void getJSSDKConfig(@NotNull JSONObject jsonObject, @NotNull PolicyCallback iAppletCallback);

    void onGetPhoneNumber(@NotNull PolicyCallback cb);

    boolean onLaunchApp(@Nullable String data);

    boolean onFeedback(@NotNull Bundle bundle);

    boolean onContact(@NotNull JSONObject jsonObject);

    void onChooseAvatar(@NotNull PolicyCallback cb);

    void onShareApplet(String data, Bitmap bitmap, @NotNull PolicyCallback cb);

    /**
     * Through ProxyPolicy, data and bitmap may arrive null, while appId, path and menuItemId are
     * declared non-null.
     */
    void onMenuItemClick(@NotNull String appId, @NotNull String path, @NotNull String menuItemId, String data, Bitmap bitmap, @NotNull PolicyCallback cb);

    void onClickNavigationBarClosed(@NotNull String appId);

    /**
     * Returning null here makes ProxyPolicy pass null on to the library as the menu item list.
     */
    ListMoreMenu onRegisteredMenuItem(@NotNull String appId);

    /**
     * Returning null here makes ProxyPolicy pass null on to the library as the gray config list.
     */
    ListGray getGrayAppletVersionConfigs(@NotNull String appId);

    Map<String, String> getUserInfo();

}
