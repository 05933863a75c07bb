/*
 * Fixes the engine callback's result type to String, under its own name.
 */
package com.velnotra.platform.jump.engine.fin.callback;

import com.velnotra.platform.jump.core.engine.IEngineCallback;

public interface IStringCallBack extends IEngineCallback<String> {
}
