/*
 * Sets up a union-pay payment platform that shows the payment page inside the SDK's own activity
 * instead of handing off to an app, so jumpAppPay does nothing. The Builder gathers the params
 * string, the host activity and the result listener. The constructor copies these into inherited
 * fields, marks the pay style as union pay, and stores the activity and listener in the shared SDK
 * cache. onJumpPayPage closes the loading dialog and starts CcbUnionPayActivity, passing the URL
 * as the "httpUrl" extra.
 */
package com.symetor.ccbnetpay.platform;

import android.app.Activity;
import android.content.Intent;

import com.symetor.ccbnetpay.activity.CcbUnionPayActivity;
import com.symetor.ccbnetpay.message.CcbPayResultListener;
import com.symetor.ccbnetpay.util.CcbPayUtil;
import com.symetor.ccbnetpay.util.SdkLogUtil;

public class CcbPayUnionPlatform extends Platform {
    /**
     * @param httpUrl   ： 支付页面地址
     * @param paramsMap ：app支付所需参数
     */
    @Override
    protected void jumpAppPay(String httpUrl, String paramsMap) {
        // 银联支付不走app模式，此处不做处理
    }

    /**
     * WebView模式跳转支付页面展示
     *
     * @param httpUrl ：支付页面地址
     */
    @Override
    protected void onJumpPayPage(String httpUrl) {
        SdkLogUtil.i("CCB_SDK_LOG", "---" + "获取跳转银联支付页面路径结果" + "---" + httpUrl);
        // If CcbUnionPayActivity is not declared in the manifest, startActivity throws, and the
        // catch reports the failure through a type-1 message dialog.
        try {
            /**关闭加载框*/
            dismissLoadingDialog();
            Intent intentUrlpage = new Intent(mActivity, CcbUnionPayActivity.class);
            intentUrlpage.putExtra("httpUrl", httpUrl);
            mActivity.startActivity(intentUrlpage);
        } catch (Exception e) {
            onSendMsgDialog(1, "跳转支付页面失败，请确认应用APP配置文件AndroidManifest.xml中是否已注册CcbUnionPayActivity。错误信息:" + e.getMessage());
            SdkLogUtil.i("CCB_SDK_LOG", "---" + "跳转建行APP支付页面失败" + "---" + e.getMessage());
        }
    }

    public static class Builder {
        // CcbPay控件库，参数
        private String params;
        // Activity对象
        private Activity activity;
        // 支付状态回调
        private CcbPayResultListener listener = null;

        public Builder setListener(CcbPayResultListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setParams(String params) {
            this.params = params;
            return this;
        }


        public Builder setActivity(Activity mActivity) {
            this.activity = mActivity;
            return this;
        }

        /**
         * Any setter that was not called leaves its field null when it reaches the constructor.
         */
        public Platform build() {
            return new CcbPayUnionPlatform(this);
        }

    }

    public CcbPayUnionPlatform(Builder builder) {
        // 参数赋值
        params = builder.params;
        // activity对象进行赋值
        mActivity = builder.activity;
        // 记录请求方式是银联支付方式
        payStyle = PayStyle.UNION_PAY;
        // 存储Activity到SDK全局存储容器
        CcbPayUtil.getInstance().setSdkCache("activity", mActivity);
        // 支付结果回调接口，SDK内部存储
        CcbPayUtil.getInstance().setSdkCache("listener", builder.listener);
    }
}
