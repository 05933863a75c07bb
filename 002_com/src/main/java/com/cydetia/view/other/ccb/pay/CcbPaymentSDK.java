/*
 * Routes a payment request to the ccbnetpay library by a PaymentType code and reports the outcome
 * through a CcbPayResult. getInstance creates the single instance on first call, and it has no
 * instance fields. initSDK hands the wechat_key string resource to CCBWXPayAPI. pay switches on
 * the code; the handlers that build a library Platform give it the activity, the raw param string
 * and a CcbPayResultHandler wrapping the caller's callback, then start it with pay(). tryParse is
 * a static helper that turns a JSON-like string with one bracketed segment into a JSPaymentParam.
 */
package com.cydetia.view.other.ccb.pay;

import android.app.Activity;
import android.content.Context;

import com.symetor.ccbnetpay.platform.CCBWXPayAPI;
import com.symetor.ccbnetpay.platform.CcbPayPlatform;
import com.symetor.ccbnetpay.platform.CcbPayWechatPlatform;
import com.symetor.ccbnetpay.platform.Platform;
import com.ccbfintech.app.dangqun.R;
import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.other.component.webview.model.js.JSPaymentParam;

public class CcbPaymentSDK {

    private static CcbPaymentSDK INSTANCE = null;

    private CcbPaymentSDK() {
    }

    public static CcbPaymentSDK getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CcbPaymentSDK();
        }
        return INSTANCE;
    }

    public void initSDK(Context context) {
        CCBWXPayAPI.getInstance().init(context, context.getResources().getString(R.string.wechat_key));
    }

    public void pay(String payType, Activity activity, String param, CcbPayResult result) {

        // payType must be non-null, because a switch on a null String throws NullPointerException.
        // A code that matches no PaymentType constant, such as "3999", goes to notSupportedPay.
        switch (payType) {
            case PaymentType.PAYMENT_TYPE_INSTALLMENT:
                installmentPay(activity, param, result);
                break;
            case PaymentType.PAYMENT_TYPE_AGGREGATION:
                aggregationPay(activity, param, result);
                break;
            case PaymentType.PAYMENT_TYPE_AGGREGATION_APP:
                aggregationAppPay(activity, param, result);
                break;
            case PaymentType.PAYMENT_TYPE_ALI:
                aliPay(activity, param, result);
                break;
            case PaymentType.PAYMENT_TYPE_LONG:
                longPay(activity, param, result);
                break;
            case PaymentType.PAYMENT_TYPE_UNION:
                unionPay(activity, param, result);
                break;
            case PaymentType.PAYMENT_TYPE_WALLET:
                walletPay(activity, param, result);
                break;
            case PaymentType.PAYMENT_TYPE_WECHAT:
                weChatPay(activity, param, result);
                break;
            default:
                notSupportedPay(activity, payType, result);
                break;
        }

    }

    private void longPay(Activity activity, String param, CcbPayResult result) {

        // Uses the APP_OR_H5_PAY style. The outcome arrives through CcbPayResultHandler, so a null
        // result is accepted and simply ignored.
        Platform ccbPayPlatform = new CcbPayPlatform.Builder().
                setActivity(activity).
                setParams(param).
                setPayStyle(Platform.PayStyle.APP_OR_H5_PAY).
                setListener(new CcbPayResultHandler(result)).
                build();

        ccbPayPlatform.pay();
    }

    private void walletPay(Activity activity, String param, CcbPayResult result) {
    }

    private void weChatPay(Activity activity, String param, CcbPayResult result) {

        // Unlike longPay, no pay style is set on this builder.
        Platform ccbPayWechatPlatform = new CcbPayWechatPlatform.Builder().
                setActivity(activity).
                setParams(param).
                setListener(new CcbPayResultHandler(result)).
                build();
        ccbPayWechatPlatform.pay();
    }

    private void aliPay(Activity activity, String param, CcbPayResult result) {
    }

    private void unionPay(Activity activity, String param, CcbPayResult result) {
    }

    private void installmentPay(Activity activity, String param, CcbPayResult result) {
    }

    private void aggregationPay(Activity activity, String param, CcbPayResult result) {
    }

    private void aggregationAppPay(Activity activity, String param, CcbPayResult result) {
    }

    private void notSupportedPay(Activity activity, String payType, CcbPayResult result) {

        // The error is reported at once on the calling thread; payType "9" gives the message
        // "payType 9 not supported.".
        if (result != null) {
            result.onError(new AppException("payType " + payType + " not supported."));
        }
    }

    public static JSPaymentParam tryParse(String url) {

        if (StringUtil.isBlank(url)) {
            return null;
        }
        // Only the first '[' and the first ']' count. A missing '[', or a ']' before it, returns
        // null; a missing ']' also returns null, since its -1 is less than from.
        int from = url.indexOf('[');
        int to = url.indexOf(']');
        if (from < 0 || to < from) {
            return null;
        }

        // Example: for {"a":["x"]}, from is 5 and to is 9, which gives f1 {"a":, f2 ["x"] and f3
        // }.
        String f1 = url.substring(0, from);
        String f2 = url.substring(from, to + 1);
        String f3 = url.substring(to + 1);

        // Double quotes inside the brackets become single quotes, so in the example the text
        // parsed is {"a":['x']}.
        String ts = f1 + f2.replaceAll("\"", "'") + f3;

        JSPaymentParam param = JSONUtil.parseJSON(ts, JSPaymentParam.class);
        // The order ID keeps the bracketed segment as it was before the quote swap, brackets
        // included: ["x"] in the example.
        param.setOrderID(f2);

        return param;
    }

}
