package com.syvonix.lib.applet.modules.callback;

import com.syvonix.lib.applet.interfaces.FinCallback;

/**
 * A {@link FinCallback} for callers that only handle success: errors and progress are ignored
 * unless a subclass overrides them.
 */
public abstract class FinSimpleCallback<T> implements FinCallback<T> {

    @Override
    public void onError(int code, String error) {
    }

    @Override
    public void onProgress(int status, String info) {
    }
}
