/*
 * Receives calls from the applet process, each with a method name, raw params and a reply
 * callback.
 */
package com.velnotra.platform.jump.engine.fin.core.ipc.main;

import com.velnotra.platform.jump.engine.fin.core.ipc.ProxyIPCCallBack;

import org.jetbrains.annotations.NotNull;

public interface IProxyMainProcess {
    void fromAppletProcess(@NotNull String method, String params, ProxyIPCCallBack callBack);
}
