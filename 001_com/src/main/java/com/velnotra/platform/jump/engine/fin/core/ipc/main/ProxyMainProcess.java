/*
 * Bridges the applet library's handler for calls from the applet process to a platform
 * IProxyMainProcess. It wraps the library's FinCallback in a ProxyIPCCallBack for each call.
 */
package com.velnotra.platform.jump.engine.fin.core.ipc.main;

import com.velnotra.platform.jump.engine.fin.core.ipc.ProxyIPCCallBack;
import com.syvonix.lib.applet.interfaces.FinCallback;
import com.syvonix.lib.applet.sdk.api.IAppletApiManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ProxyMainProcess implements IAppletApiManager.AppletProcessCallHandler {

    private final IProxyMainProcess proxyMainProcess;

    public ProxyMainProcess(IProxyMainProcess callHandler) {
        this.proxyMainProcess = callHandler;
    }

    @Override
    public void onAppletProcessCall(@NotNull String method, @Nullable String params, @Nullable FinCallback<String> callback) {
        // With a null handler the call is dropped and the callback never fires, so the caller gets
        // no reply.
        if (proxyMainProcess != null) {
            proxyMainProcess.fromAppletProcess(method, params, new ProxyIPCCallBack(callback));
        }
    }

}
