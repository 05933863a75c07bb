package com.symetor.ccbnetpay.platform;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.symetor.ccbnetpay.activity.CcbUnionPayActivity;
import com.symetor.ccbnetpay.message.CcbPayResultListener;
import com.symetor.ccbnetpay.util.CcbPayUtil;
import com.symetor.ccbnetpay.util.SdkLogUtil;

/**
 * CCB payment: in the CCB app when it is installed (APP_OR_H5_PAY), else in the CCB H5 page.
 */
public class CcbPayPlatform extends Platform {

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

    /** Shows the pay address in the SDK's pay page. */
    @Override
    protected void onJumpPayPage(String httpUrl) {
        try {
            dismissLoadingDialog();
            Intent intent = new Intent(mActivity, CcbUnionPayActivity.class);
            intent.putExtra("httpUrl", httpUrl);
            mActivity.startActivity(intent);
        } catch (Exception e) {
            onSendMsgDialog(1, "跳转支付页面失败，请确认应用APP配置文件AndroidManifest.xml中是否已注册CcbUnionPayActivity。错误信息:" + e.getMessage());
        }
    }

    public CcbPayPlatform(Builder builder) {
        params = builder.params;
        mActivity = builder.activity;
        payStyle = builder.payStyle == null ? PayStyle.APP_OR_H5_PAY : builder.payStyle;
        CcbPayUtil.getInstance().setSdkCache("activity", mActivity);
        CcbPayUtil.getInstance().setSdkCache("listener", builder.listener);
    }

    public static class Builder {
        private String params;
        private Activity activity;
        private CcbPayResultListener listener = null;
        private PayStyle payStyle;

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

        public Builder setPayStyle(PayStyle payStyle) {
            this.payStyle = payStyle;
            return this;
        }

        public Platform build() {
            return new CcbPayPlatform(this);
        }
    }
}
