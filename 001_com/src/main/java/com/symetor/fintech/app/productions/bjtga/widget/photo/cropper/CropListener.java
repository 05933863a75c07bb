/*
 * Callback that receives the bitmap produced once a crop finishes.
 */
package com.symetor.fintech.app.productions.bjtga.widget.photo.cropper;

import android.graphics.Bitmap;

public interface CropListener {

  void onFinish(Bitmap bitmap);
}
