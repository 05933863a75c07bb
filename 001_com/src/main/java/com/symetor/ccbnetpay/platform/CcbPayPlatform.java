package com.symetor.ccbnetpay.platform;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.symetor.ccbnetpay.message.CcbPayResultListener;
import com.symetor.ccbnetpay.util.CcbPayUtil;
import com.symetor.ccbnetpay.util.SdkLogUtil;

/**
 * CCB payment: in the CCB app when it is installed (APP_OR_H5_PAY), else in the CCB H5 page.
 */
public class CcbPayPlatform extends CcbPayUnionPlatform {

    /** Opens the pay address in the CCB app. */
    @Override
    protected void jumpAppPay(String httpUrl, String paramsMap) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(httpUrl));
            intent.setPackage(CcbPayUtil.CCB_APP_PACKAGE);
            mActivity.startActivity(intent);
        } catch (Exception e) {
            SdkLogUtil.i(TAG, "---跳转建行APP支付失败---" + e.getMessage());
            onJumpPayPage(httpUrl);
        }
    }

    /** The pay page is the union pay's (CcbUnionPayActivity). */
    public CcbPayPlatform(Builder builder) {
        super(builder);
        payStyle = builder.payStyle == null ? PayStyle.APP_OR_H5_PAY : builder.payStyle;
    }

    /** The union pay's builder with the pay style. */
    public static class Builder extends CcbPayUnionPlatform.Builder {
        private PayStyle payStyle;

        @Override
        public Builder setListener(CcbPayResultListener listener) {
            super.setListener(listener);
            return this;
        }

        @Override
        public Builder setParams(String params) {
            super.setParams(params);
            return this;
        }

        @Override
        public Builder setActivity(Activity activity) {
            super.setActivity(activity);
            return this;
        }

        public Builder setPayStyle(PayStyle payStyle) {
            this.payStyle = payStyle;
            return this;
        }

        @Override
        public Platform build() {
            return new CcbPayPlatform(this);
        }
    }
}
