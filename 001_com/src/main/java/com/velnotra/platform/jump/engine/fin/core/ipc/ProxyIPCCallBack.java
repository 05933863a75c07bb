package com.velnotra.platform.jump.engine.fin.core.ipc;

import com.syvonix.lib.applet.interfaces.FinCallback;

/**
 * Hands the platform handler's answer to a cross-process call back to the applet SDK callback;
 * with no SDK callback the answer is dropped.
 */
public class ProxyIPCCallBack implements IIPCCallBack {

    private final FinCallback<String> callback;

    public ProxyIPCCallBack(FinCallback<String> callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    @Override
    public void onError(int code, String message) {
        if (callback != null) {
            callback.onError(code, message);
        }
    }

    @Override
    public void onProgress(int progress, String title) {
        if (callback != null) {
            callback.onProgress(progress, title);
        }
    }
}
