package com.symetor.ccbnetpay.util;

import com.garvenia.ccbsharedpursesdk.util.HttpUtil;
import com.symetor.ccbnetpay.message.CcbPayResultListener;

import java.util.Map;

/**
 * Shared state of the CCB net pay SDK: the cached activity and result listener ("activity",
 * "listener") and the loading dialog, as the shared-purse SDK keeps them; the gateway request and
 * the result delivery to this SDK's listener.
 */
public class CcbPayUtil extends com.garvenia.ccbsharedpursesdk.util.CcbPayUtil {
    /** Gateway that turns the merchant string into the pay address (PAYURL). Points at this machine (stubserver.paygate). */
    public static final String PAY_GATEWAY_URL = "http://127.0.0.1:9140/CCBIS/ccbMain";
    /** Package of the CCB mobile bank app that pays in APP mode. */
    public static final String CCB_APP_PACKAGE = "com.chinamworld.main";

    private static volatile CcbPayUtil instance;

    public static CcbPayUtil getInstance() {
        if (instance == null) {
            synchronized (CcbPayUtil.class) {
                if (instance == null) {
                    instance = new CcbPayUtil();
                }
            }
        }
        return instance;
    }

    /** Hands the result parameters to the cached listener. */
    public void onSuccess(Map<String, String> result) {
        dismissUILoadingDialog();
        Object listener = sdkCache.get("listener");
        if (listener instanceof CcbPayResultListener) {
            ((CcbPayResultListener) listener).onSuccess(result);
        }
    }

    /** Hands a failure text to the cached listener. */
    public void onFailed(String msg) {
        dismissUILoadingDialog();
        Object listener = sdkCache.get("listener");
        if (listener instanceof CcbPayResultListener) {
            ((CcbPayResultListener) listener).onFailed(msg);
        }
    }

    public interface SendCallBack extends HttpUtil.SendCallBack {
    }

    /**
     * Form POST of params ("a=1&b=2") to url on a worker thread; the callback runs on the main
     * thread with the UTF-8 body, or with the error (an HTTP status other than 200 is one).
     */
    public void httpSendPost(String url, String params, SendCallBack callBack) {
        HttpUtil.httpSendPost(url, params, callBack);
    }
}
