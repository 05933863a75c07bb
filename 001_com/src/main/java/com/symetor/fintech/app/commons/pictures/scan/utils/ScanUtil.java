/*
 * Entry point for starting a scan: toScan registers a non-null listener on the ScanManager
 * singleton, and a null listener leaves the previous one in place.
 */
package com.symetor.fintech.app.commons.pictures.scan.utils;

/**
 * 二维码/一维码扫一扫
 */
public class ScanUtil {

    private static ScanUtil scanUtil;

    public static ScanUtil getInstance() {
        if (scanUtil == null) {
            synchronized (ScanUtil.class) {
                scanUtil = new ScanUtil();
            }
        }
        return scanUtil;
    }

    public void toScan(ScanChangeListener listener) {
        if (listener != null) {
            ScanManager.getInstance().setListener(listener);
        }

    }
}
