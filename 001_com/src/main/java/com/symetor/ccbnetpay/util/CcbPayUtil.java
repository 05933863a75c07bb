package com.symetor.ccbnetpay.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.symetor.ccbnetpay.message.CcbPayResultListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Shared state of the CCB net pay SDK: the cached activity and result listener ("activity",
 * "listener"), the loading dialog, the gateway request and the result delivery.
 */
public class CcbPayUtil {
    /** Gateway that turns the merchant string into the pay address (PAYURL). Points at this machine (stubserver.paygate). */
    public static final String PAY_GATEWAY_URL = "http://127.0.0.1:9140/CCBIS/ccbMain";
    /** Package of the CCB mobile bank app that pays in APP mode. */
    public static final String CCB_APP_PACKAGE = "com.chinamworld.main";

    private static volatile CcbPayUtil instance;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Map<String, Object> sdkCache = new HashMap<>();
    private ProgressDialog loadingDialog;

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

    public void setSdkCache(String key, Object value) {
        sdkCache.put(key, value);
    }

    public String getSysVersion() {
        return Build.VERSION.RELEASE;
    }

    public void showUILoadingDialog() {
        if (Looper.myLooper() != Looper.getMainLooper()) { // pay() may start on a worker thread; the dialog is the UI's
            MAIN.post(this::showUILoadingDialog);
            return;
        }
        Object cached = sdkCache.get("activity");
        if (!(cached instanceof Activity) || ((Activity) cached).isFinishing()) {
            return;
        }
        if (loadingDialog == null || loadingDialog.getOwnerActivity() != cached) {
            loadingDialog = new ProgressDialog((Activity) cached);
            loadingDialog.setOwnerActivity((Activity) cached);
            loadingDialog.setMessage("加载中...");
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    public void dismissUILoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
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

    public interface SendCallBack {
        void success(String result);

        void failed(Exception e);
    }

    /**
     * Form POST of params ("a=1&b=2") to url on a worker thread; the callback runs on the main
     * thread with the UTF-8 body, or with the error (an HTTP status other than 200 is one).
     */
    public void httpSendPost(final String url, final String params, final SendCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = post(url, params);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.success(body);
                        }
                    });
                } catch (final Exception e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.failed(e);
                        }
                    });
                }
            }
        }).start();
    }

    private static String post(String url, String params) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write((params == null ? "" : params).getBytes("UTF-8"));
            out.close();
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) != -1) {
                buf.write(b, 0, n);
            }
            in.close();
            return new String(buf.toByteArray(), "UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
