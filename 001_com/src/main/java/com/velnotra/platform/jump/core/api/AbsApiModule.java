package com.velnotra.platform.jump.core.api;

import android.content.Intent;

/**
 * Base of every API module: the module declares its apis and answers invoke; the host lifecycle,
 * intent and activity-result hooks do nothing unless a module overrides them.
 */
public abstract class AbsApiModule implements IApiModule {

    @Override
    public void onCreate() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent, ICallback callback) {
    }
}
