package com.symetor.ccbnetpay.platform;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.symetor.ccbnetpay.message.CcbPayResultListener;
import com.symetor.ccbnetpay.util.CcbPayUtil;
import com.symetor.ccbnetpay.util.SdkLogUtil;

import java.net.URLEncoder;

/**
 * Alipay through CCB: the pay address is opened in the Alipay app (alipays://), which must be
 * installed.
 */
public class CcbPayAliPlatform extends Platform {
    static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    @Override
    protected void jumpAppPay(String httpUrl, String paramsMap) {
        dismissLoadingDialog();
        if (!isAppInstalled(ALIPAY_PACKAGE)) {
            onSendMsgDialog(1, "未安装支付宝客户端");
            return;
        }
        try {
            String uri = "alipays://platformapi/startapp?saId=10000007&qrcode=" + URLEncoder.encode(httpUrl, "UTF-8");
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (Exception e) {
            SdkLogUtil.i(TAG, "---跳转支付宝失败---" + e.getMessage());
            onSendMsgDialog(1, "跳转支付宝失败:" + e.getMessage());
        }
    }

    /** Alipay has no page mode here: the app is used. */
    @Override
    protected void onJumpPayPage(String httpUrl) {
        jumpAppPay(httpUrl, params);
    }

    public CcbPayAliPlatform(Builder builder) {
        params = builder.params;
        mActivity = builder.activity;
        payStyle = PayStyle.ALI_PAY;
        CcbPayUtil.getInstance().setSdkCache("activity", mActivity);
        CcbPayUtil.getInstance().setSdkCache("listener", builder.listener);
    }

    public static class Builder {
        private String params;
        private Activity activity;
        private CcbPayResultListener listener = null;

        public Builder setListener(CcbPayResultListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setParams(String params) {
            this.params = params;
            return this;
        }

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Platform build() {
            return new CcbPayAliPlatform(this);
        }
    }
}
