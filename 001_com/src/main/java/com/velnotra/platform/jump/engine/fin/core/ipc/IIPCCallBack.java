/*
 * Engine callback type with a String result, in the ipc package.
 */
package com.velnotra.platform.jump.engine.fin.core.ipc;

import com.velnotra.platform.jump.core.engine.IEngineCallback;

public interface IIPCCallBack extends IEngineCallback<String> {

}
