package com.symetor.ccbnetpay.platform;

import com.symetor.ccbnetpay.util.CcbPayUtil;
import com.symetor.ccbnetpay.util.SdkLogUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.json.JSONObject;

/**
 * WeChat pay through CCB: the pay address answers the WeChat order (appid, partnerid, prepayid,
 * package, noncestr, timestamp, sign), which is handed to the WeChat app. The WeChat result comes
 * back to the host app's WXPayEntryActivity. As with Alipay, there is no page mode (the app is
 * used) and the builder is the same.
 */
public class CcbPayWechatPlatform extends CcbPayAliPlatform {

    @Override
    protected void jumpAppPay(String httpUrl, String paramsMap) {
        final IWXAPI api = CCBWXPayAPI.getInstance().getWXAPI();
        if (api == null) {
            onSendMsgDialog(1, "微信支付暂不可用，请选择其他支付方式");
            return;
        }
        if (!api.isWXAppInstalled()) {
            onSendMsgDialog(1, "未安装微信客户端");
            return;
        }
        String[] parts = httpUrl.split("[?]", 2);
        CcbPayUtil.getInstance().httpSendPost(parts[0], parts.length > 1 ? parts[1] : "", new CcbPayUtil.SendCallBack() {
            @Override
            public void success(String result) {
                dismissLoadingDialog();
                SdkLogUtil.i(TAG, "---微信订单---" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    PayReq req = new PayReq();
                    req.appId = json.optString("appid", CCBWXPayAPI.getInstance().getAppId());
                    req.partnerId = json.getString("partnerid");
                    req.prepayId = json.getString("prepayid");
                    req.packageValue = json.optString("package", "Sign=WXPay");
                    req.nonceStr = json.getString("noncestr");
                    req.timeStamp = json.getString("timestamp");
                    req.sign = json.getString("sign");
                    if (!api.sendReq(req)) {
                        onSendMsgDialog(1, "调起微信支付失败");
                    }
                } catch (Exception e) {
                    onSendMsgDialog(1, "微信订单信息有误，请稍后再试");
                }
            }

            @Override
            public void failed(Exception e) {
                onSendMsgDialog(1, "微信订单请求失败，请检查网络");
            }
        });
    }

    public CcbPayWechatPlatform(Builder builder) {
        super(builder);
        payStyle = PayStyle.WECHAT_PAY;
    }

    public static class Builder extends CcbPayAliPlatform.Builder {
        @Override
        public Platform build() {
            return new CcbPayWechatPlatform(this);
        }
    }
}
