/*
 * Bridges the applet library's handler for calls from the main process to a platform
 * IProxySubProcess. It wraps the library's FinCallback in a ProxyIPCCallBack for each call.
 */
package com.velnotra.platform.jump.engine.fin.core.ipc.sub;

import com.velnotra.platform.jump.engine.fin.core.ipc.ProxyIPCCallBack;
import com.syvonix.lib.applet.interfaces.FinCallback;
import com.syvonix.lib.applet.sdk.api.IAppletProcessApiManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ProxySubProcess implements IAppletProcessApiManager.MainProcessCallHandler {

    private final IProxySubProcess proxySubProcess;

    public ProxySubProcess(IProxySubProcess callHandler) {
        this.proxySubProcess = callHandler;
    }

    @Override
    public void onMainProcessCall(@NotNull String method, @Nullable String params, @Nullable FinCallback<String> callback) {
        // With a null handler the call is dropped and the callback never fires, so the caller gets
        // no reply.
        if (proxySubProcess != null) {
            proxySubProcess.fromMainProcess(method, params, new ProxyIPCCallBack(callback));
        }
    }

}
