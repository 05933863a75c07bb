package com.symetor.ccbnetpay.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.symetor.ccbnetpay.util.CcbPayUtil;
import com.symetor.ccbnetpay.util.SdkLogUtil;

import org.json.JSONObject;

/**
 * One CCB net payment. pay() sends the merchant string (plus the SDK's public fields) to the
 * gateway, which answers the pay address PAYURL; then, by pay style, the payment goes on in an app
 * (jumpAppPay) or in a pay page (onJumpPayPage). Results reach the listener cached in CcbPayUtil.
 */
public abstract class Platform {
    protected static final String TAG = "CCB_SDK_LOG";

    public enum PayStyle {
        /** The CCB app when installed, else the CCB H5 gateway page. */
        APP_OR_H5_PAY,
        UNION_PAY,
        ALI_PAY,
        WECHAT_PAY
    }

    protected Activity mActivity;
    protected String params;
    protected PayStyle payStyle = PayStyle.APP_OR_H5_PAY;

    /**
     * @param httpUrl   pay address answered by the gateway
     * @param paramsMap merchant string
     */
    protected abstract void jumpAppPay(String httpUrl, String paramsMap);

    /**
     * @param httpUrl pay address to show in a page
     */
    protected abstract void onJumpPayPage(String httpUrl);

    public void pay() {
        SdkLogUtil.i(TAG, "---商户串---" + params);
        if (mActivity == null) {
            CcbPayUtil.getInstance().onFailed("传入SDK的Activity不能为空!");
            return;
        }
        if (TextUtils.isEmpty(params)) {
            onSendMsgDialog(1, "传入SDK的商户串不能为空!");
            return;
        }
        showLoadingDialog();
        String body = params + getPubParams();
        SdkLogUtil.i(TAG, "---请求URL---" + CcbPayUtil.PAY_GATEWAY_URL + "?" + body);
        CcbPayUtil.getInstance().httpSendPost(CcbPayUtil.PAY_GATEWAY_URL, body, new CcbPayUtil.SendCallBack() {
            @Override
            public void success(String result) {
                SdkLogUtil.i(TAG, "---请求结果---" + result);
                if (TextUtils.isEmpty(result)) {
                    onSendMsgDialog(1, "交易请求失败，返回报文为空。");
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    if (!"true".equalsIgnoreCase(json.optString("SUCCESS"))) {
                        String msg = json.optString("ERRMSG", json.optString("ERRORMSG", "交易请求失败"));
                        onSendMsgDialog(1, msg);
                        return;
                    }
                    onPayUrl(json.getString("PAYURL"));
                } catch (Exception e) {
                    onSendMsgDialog(1, "交易请求异常，返回报文有误。");
                }
            }

            @Override
            public void failed(Exception e) {
                onSendMsgDialog(1, "交易请求失败，请检查网络。");
            }
        });
    }

    private void onPayUrl(String payUrl) {
        switch (payStyle) {
            case APP_OR_H5_PAY:
                if (isAppInstalled(CcbPayUtil.CCB_APP_PACKAGE)) {
                    dismissLoadingDialog();
                    jumpAppPay(payUrl, params);
                } else {
                    onJumpPayPage(payUrl);
                }
                break;
            case UNION_PAY:
                onJumpPayPage(payUrl);
                break;
            default:
                jumpAppPay(payUrl, params);
                break;
        }
    }

    protected boolean isAppInstalled(String packageName) {
        try {
            mActivity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    protected String getPubParams() {
        return "&CCB_IBSVersion=V6&APP_TYPE=1&SDK_VERSION=2.0&SYS_VERSION=" + CcbPayUtil.getInstance().getSysVersion()
                + "&PAYSTYLE=" + payStyle.name();
    }

    protected void showLoadingDialog() {
        CcbPayUtil.getInstance().showUILoadingDialog();
    }

    protected void dismissLoadingDialog() {
        CcbPayUtil.getInstance().dismissUILoadingDialog();
    }

    /**
     * Reports a failure: the listener gets the message, and the user sees it in a dialog while the
     * activity is alive. code is logged (1 = failure).
     */
    protected void onSendMsgDialog(int code, String msg) {
        SdkLogUtil.i(TAG, "---" + code + "---" + msg);
        dismissLoadingDialog();
        if (mActivity != null && !mActivity.isFinishing()) {
            new AlertDialog.Builder(mActivity).setMessage(msg).setPositiveButton("确定", null).show();
        }
        CcbPayUtil.getInstance().onFailed(msg);
    }
}
