package com.symetor.framework.crop;

import android.graphics.Bitmap;

/**
 * 拍照/相册选图结果回调；只需重写关心的方法.
 */
public abstract class ICcbCropListener {

    /** 得到图片 */
    public void onCropComplete(Bitmap bitmap) {
    }

    /** 选图完成（相册图片的本地路径） */
    public void onChooseFinish(String photoPath) {
    }

    /**
     * 失败.
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param message     原因
     */
    public void onFailed(int requestCode, int resultCode, String message) {
    }
}
