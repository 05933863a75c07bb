/*
 * Receives calls from the main process, each with a method name, raw params and a reply callback.
 */
package com.velnotra.platform.jump.engine.fin.core.ipc.sub;

import com.velnotra.platform.jump.engine.fin.core.ipc.ProxyIPCCallBack;

import org.jetbrains.annotations.NotNull;

public interface IProxySubProcess {
    void fromMainProcess(@NotNull String method, String params, ProxyIPCCallBack callBack);
}
