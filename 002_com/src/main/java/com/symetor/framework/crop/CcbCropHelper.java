package com.symetor.framework.crop;

import android.content.Context;
import android.content.Intent;

/**
 * 拍照/相册选图：启动 {@link CcbCropActivity} 取图，结果交给 {@link ICcbCropListener}.
 */
public class CcbCropHelper {

    static final int MODE_CAMERA = 1;
    static final int MODE_GALLERY = 2;
    static final int MODE_GALLERY_PATH = 3;

    private static final CcbCropHelper INSTANCE = new CcbCropHelper();

    private ICcbCropListener listener;

    public static CcbCropHelper getInstance() {
        return INSTANCE;
    }

    /** 拍照，得到位图 */
    public void startCropFromCamera(Context context, ICcbCropListener listener) {
        start(context, listener, MODE_CAMERA);
    }

    /** 从相册选图，得到位图 */
    public void startCropFromGallery(Context context, ICcbCropListener listener) {
        start(context, listener, MODE_GALLERY);
    }

    /** 从相册选图，得到图片文件路径 */
    public void callGallery(Context context, ICcbCropListener listener) {
        start(context, listener, MODE_GALLERY_PATH);
    }

    private void start(Context context, ICcbCropListener listener, int mode) {
        this.listener = listener;
        Intent intent = new Intent(context, CcbCropActivity.class);
        intent.putExtra(CcbCropActivity.EXTRA_MODE, mode);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** 取出并清除当前监听 */
    ICcbCropListener takeListener() {
        ICcbCropListener l = listener;
        listener = null;
        return l;
    }
}
