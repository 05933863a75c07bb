package com.symetor.framework.ui.widget.webview;

import android.app.Activity;

import com.symetor.framework.async.ResultListener;

/**
 * Web 页面调起的原生业务（图片选择、B2C 支付）.
 */
public interface CcbWebListener {

    /** 选择图片，选中的结果交给 resultListener */
    void ImageChoose(Activity curActivity, String orderInfo, ResultListener<String> resultListener);

    /** B2C 支付 */
    void b2c(Activity activity, String orderInfo);
}
