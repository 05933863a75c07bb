/*
 * Implements the library's IAppletHandler by delegating every method to a host IAppletPolicy. Each
 * method that takes a callback wraps it in a new PolicyCallback per call. The list methods unwrap
 * ListGray and ListMoreMenu entities and pass null through when the policy returns null. Several
 * names differ on the policy side, for example getPhoneNumber goes to onGetPhoneNumber and
 * shareAppMessage goes to onShareApplet.
 */
package com.velnotra.platform.jump.engine.fin.core.policy;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.velnotra.platform.jump.engine.fin.core.policy.entity.ListGray;
import com.velnotra.platform.jump.engine.fin.core.policy.entity.ListMoreMenu;
import com.syvonix.lib.applet.page.view.moremenu.MoreMenuItem;
import com.syvonix.lib.applet.rest.model.GrayAppletVersionConfig;
import com.syvonix.lib.applet.sdk.api.IAppletHandler;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public class ProxyPolicy implements IAppletHandler {

    private final IAppletPolicy policy;

    public ProxyPolicy(@NotNull IAppletPolicy policy) {
        this.policy = policy;
    }

    @Override
    @Nullable
    public Map<String, String> getWebViewCookie(@NotNull String cookie) {
        // The policy's map is returned as is, and null is allowed by the @Nullable return.
        return policy.getWebViewCookie(cookie);
    }

    @Override
    public void getJSSDKConfig(@NotNull JSONObject jsonObject, @NotNull IAppletCallback iAppletCallback) {
        policy.getJSSDKConfig(jsonObject, new PolicyCallback(iAppletCallback));
    }

    @Override
    public void getPhoneNumber(@NotNull IAppletCallback iAppletCallback) {
        policy.onGetPhoneNumber(new PolicyCallback(iAppletCallback));
    }

    @Override
    public boolean launchApp(@Nullable String data) {
        // The boolean from the policy goes straight back to the library, as it does for feedback
        // and contact.
        return policy.onLaunchApp(data);
    }

    @Override
    public boolean feedback(@NotNull Bundle bundle) {
        return policy.onFeedback(bundle);
    }

    @Override
    public boolean contact(@NotNull JSONObject jsonObject) {
        return policy.onContact(jsonObject);
    }

    @Override
    public void chooseAvatar(@NotNull IAppletCallback iAppletCallback) {
        policy.onChooseAvatar(new PolicyCallback(iAppletCallback));
    }

    @Override
    public void shareAppMessage(@NotNull String data, @Nullable Bitmap bitmap, @NotNull IAppletCallback iAppletCallback) {
        // Here data is declared non-null, but IAppletPolicy leaves it unannotated, so
        // implementations see no null contract.
        policy.onShareApplet(data, bitmap, new PolicyCallback(iAppletCallback));

    }

    @Override
    public void onRegisteredMoreMenuItemClicked(@NotNull String appId, @NotNull String path, @NotNull String menuItemId, @Nullable String data, @Nullable Bitmap bitmap, @NotNull IAppletCallback iAppletCallback) {
        policy.onMenuItemClick(appId, path, menuItemId, data, bitmap, new PolicyCallback(iAppletCallback));
    }

    @Override
    public void onNavigationBarCloseButtonClicked(@NotNull String appId) {
        // Only the appId is passed on, and nothing is returned to the library.
        policy.onClickNavigationBarClosed(appId);
    }

    @Override
    public List<GrayAppletVersionConfig> getGrayAppletVersionConfigs(@NotNull String appId) {
        ListGray list = policy.getGrayAppletVersionConfigs(appId);
        // A null ListGray becomes a null list; otherwise the library gets whatever getGrayList
        // returns, which may be null or empty.
        return list != null ? list.getGrayList() : null;
    }

    @Override
    public List<MoreMenuItem> getRegisteredMoreMenuItems(@NotNull String appId) {
        ListMoreMenu menu = policy.onRegisteredMenuItem(appId);
        // Same null handling as the gray configs: a null ListMoreMenu yields null, otherwise the
        // entity's list is returned.
        return menu != null ? menu.getMenuItemList() : null;
    }

    @Override
    public Map<String, String> getUserInfo() {
        // The policy's map is returned unchanged, with no copy made.
        return policy.getUserInfo();
    }

}
