// Working replacement for the update_app library: the app's hooks for one version check.
package com.vector.update_app;

public abstract class UpdateCallback {

    /** Turns the server answer into an UpdateAppBean. */
    protected abstract UpdateAppBean parseJson(String json);

    protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
    }

    protected void onBefore() {
    }

    protected void onAfter() {
    }

    protected void noNewApp(String error) {
    }
}
