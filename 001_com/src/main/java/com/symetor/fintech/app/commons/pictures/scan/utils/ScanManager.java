/*
 * Process-wide holder for scan request and result constants, an application Context and the
 * current ScanChangeListener. ScanUtil.toScan stores a listener here and other code reads it back
 * through getListener. The singleton is the shared hand-off point between the code that starts a
 * scan and the code that reports its result.
 */
package com.symetor.fintech.app.commons.pictures.scan.utils;

import android.content.Context;

/**
 * 扫码
 */
public class ScanManager {

    public static final int DECODE = 1;
    public static final int GENERATE = 2;

    private static final int REQUEST_CODE_SCAN_ONE = 0x01;
    private static final int REQUEST_CODE_SCAN_MULTI = 0x11;
    private static final int REQUEST_CODE_DEFINE = 0x111;

    public final static String RESULT = "SCAN_RESULT";
    public final static String DECODE_MODE = "decode_mode";

    /**
     * 相机扫码或相册扫码requestCode
     */
    public final static int CAMERA_REQ_CODE = 111;

    /**
     * 自定义布局扫码requestCode
     */
    public final static int DEFINED_CODE = 222;

    /**
     * 图片识别Bitmap自定义requestCode
     */
    public final static int BITMAP_CODE = 333;

    /**
     * 前台同步调用requestCode
     */
    public final static int MULTIPROCESSOR_SYN_CODE = 444;

    /**
     * 前台异步调用requestCode
     */
    public final static int MULTIPROCESSOR_ASYN_CODE = 555;

    /**
     * 生成二维码requestCode
     */
    public final static int GENERATE_CODE = 666;

    private static ScanManager scanManager;
    /**
     * Only one listener is kept; a later setListener replaces the earlier one.
     */
    private ScanChangeListener listener;

    /**
     * Static, so init sets it for every caller even though it is written through the instance.
     */
    public static Context mContext;

    public static ScanManager getInstance() {
        if (scanManager == null) {
            synchronized (ScanManager.class) {
                if (scanManager == null) {
                    scanManager = new ScanManager();
                }
            }
        }
        return scanManager;
    }

    public void init(Context context) {
        this.mContext = context;
    }

    public void setListener(ScanChangeListener listener) {
        this.listener = listener;
    }

    public ScanChangeListener getListener() {
        return listener;
    }
}
