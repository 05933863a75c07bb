package com.symetor.fintech.app.commons.pictures.scan.zxing.other;

import android.content.Intent;

/**
 * Delivers the scan result for the given request code.
 */
public interface MNScanCallback {

    /**
     * 返回值数据
     *
     * @param requestCode 请求码
     * @param data        保存扫描到的内容
     */
    void onActivityResult(int requestCode, Intent data);
}
