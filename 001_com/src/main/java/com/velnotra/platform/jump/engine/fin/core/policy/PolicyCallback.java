/*
 * Thin wrapper that lets host policy code answer with success, cancel or failure only. Each method
 * forwards straight to the library callback on the caller's thread, without posting.
 */
package com.velnotra.platform.jump.engine.fin.core.policy;

import com.syvonix.lib.applet.sdk.api.IAppletHandler;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public final class PolicyCallback {

    private final IAppletHandler.IAppletCallback callback;

    /**
     * Callback is declared non-null; there is no null check, so a null callback fails only when
     * first used.
     */
    public PolicyCallback(@NotNull IAppletHandler.IAppletCallback callback) {
        this.callback = callback;
    }

    public void onSuccess(JSONObject json) {
        callback.onSuccess(json);
    }

    public void onCancel() {
        callback.onCancel();
    }

    public void onFailure() {
        callback.onFailure();
    }

}
