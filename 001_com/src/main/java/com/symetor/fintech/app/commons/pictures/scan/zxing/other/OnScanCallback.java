package com.symetor.fintech.app.commons.pictures.scan.zxing.other;

import android.graphics.Bitmap;

/**
 * 描述：分析二维码回调
 */
public interface OnScanCallback {

    /**
     * 二维码扫描成功返回结果
     *
     * @param code 扫描结果的内容
     * @param bitmap 扫描图片的Bitmap
     */
    void onScanSuccess(String code, Bitmap bitmap);

    /**
     * 二维码扫描文件/相册失败
     *
     * @param error 失败原因
     */
    void onFail(String error);

    /**
     * 扫码活动关闭
     */
    void onStopScan();

    /**
     * 再次扫描
     */
    void onRestartScan();
}
