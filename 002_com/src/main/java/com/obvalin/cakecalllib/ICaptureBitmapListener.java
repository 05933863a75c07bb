/*
 * Passed to IRongCallEngine.captureBitmap to receive the captured Bitmap.
 */
package com.obvalin.cakecalllib;

import android.graphics.Bitmap;

/**
 * 截图回调
 *
 */
public interface ICaptureBitmapListener {
    void onCapture(Bitmap bitmap);
}
