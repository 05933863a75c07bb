/*
 * Fixes the engine callback's result type to Bitmap, under its own name.
 */
package com.velnotra.platform.jump.engine.fin.callback;

import android.graphics.Bitmap;

import com.velnotra.platform.jump.core.engine.IEngineCallback;

public interface IBitmapCallBack extends IEngineCallback<Bitmap> {
}
