/*
 * Exposes device features to page scripts. Each method except goBack takes a JSON parameter string
 * and a callback spec and parses them with parseJsCall into a JsCall. The reporting methods then
 * set the call's state and result fields and pass it to notifyResult, which runs the chosen script
 * callback in the WebView. The mCamera field is the only state kept between calls: openTorch
 * stores the camera it opens and closeTorch releases it, so the torch goes off only when
 * closeTorch follows a successful openTorch. captureScreen reports later, from a save listener,
 * rather than before it returns.
 */
package com.symetor.framework.ui.widget.webview.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import com.symetor.framework.transaction.ServerCacheManager;
import com.symetor.framework.util.BitmapUtils;
import com.symetor.framework.util.CcbLogger;

import java.util.Locale;
import java.util.Map;

/**
 * 设备相关功能封装
 */
public class CcbDevicePlugin extends CcbPlugin {
    private static final String TAG = CcbDevicePlugin.class.getSimpleName();

    /** 摄像机 */
    private Camera mCamera;

    /**
     * Only forwards to CcbPlugin, which keeps the activity (used for system services, resources
     * and UI-thread posting) and the WebView that receives the callback scripts.
     */
    public CcbDevicePlugin(Activity activity, WebView browser) {
        super(activity, browser);
    }

    /**
     * 获取系统信息
     */
    public void getSystemInfo(String params, String callback) {
        CcbLogger.debug(TAG, String.format("getSystemInfo(%s, %s)...", params, callback));

        // A null call means params or callback held malformed JSON; the method then does nothing
        // at all, and the same pattern repeats in every method below.
        JsCall call = parseJsCall(params, callback);
        if (call != null) {
            call.state = JsCall.State.SUCCESS;
            // Joins three build strings with commas, e.g. manufacturer A, product B and model C
            // give "A,B,C".
            call.putResult("model",
                    String.format("%s,%s,%s", Build.MANUFACTURER, Build.PRODUCT, Build.MODEL));
            // pixelRatio is the display density scale, where 1.0 is the baseline. Width and height
            // are the current display size in physical pixels, not density-independent units.
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            call.putResult("pixelRatio", dm.density);
            call.putResult("windowWidth", dm.widthPixels);
            call.putResult("windowHeight", dm.heightPixels);
            // The default locale's language code only, e.g. "zh" or "en", without any country
            // part.
            call.putResult("language", Locale.getDefault().getLanguage());
            call.putResult("version", "4.0.4.005");
            notifyResult(call);
        }
    }

    /**
     * 获取网络类型
     */
    public void getNetworkType(String params, String callback) {
        CcbLogger.debug(TAG, String.format("getNetworkType(%s, %s)...", params, callback));

        JsCall call = parseJsCall(params, callback);
        if (call != null) {
            // Stays empty for an active network that is neither Wi-Fi nor mobile, and for any
            // mobile subtype not listed below, so the page can receive an empty networkType.
            String networkType = "";
            ConnectivityManager cm = (ConnectivityManager) activity
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Null when no network is active; that case is reported as the text "null" with
            // networkAvailable false, not as a JSON null.
            NetworkInfo info = cm.getActiveNetworkInfo();

            if (info == null) {
                networkType = "null";
            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                networkType = "wifi";
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                // Groups the mobile radio subtype into generations: GPRS, EDGE and CDMA count as
                // 2g, UMTS, HSDPA and the three EVDO variants as 3g, and LTE as 4g. Any other
                // subtype, such as HSPA+, leaves networkType empty.
                int network = info.getSubtype();
                if (network == TelephonyManager.NETWORK_TYPE_GPRS
                        || network == TelephonyManager.NETWORK_TYPE_EDGE
                        || network == TelephonyManager.NETWORK_TYPE_CDMA) {
                    networkType = "2g";
                } else if (network == TelephonyManager.NETWORK_TYPE_UMTS
                        || network == TelephonyManager.NETWORK_TYPE_HSDPA
                        || network == TelephonyManager.NETWORK_TYPE_EVDO_A
                        || network == TelephonyManager.NETWORK_TYPE_EVDO_0
                        || network == TelephonyManager.NETWORK_TYPE_EVDO_B) {
                    networkType = "3g";
                } else if (network == TelephonyManager.NETWORK_TYPE_LTE) {
                    networkType = "4g";
                }
            }

            // Reported as success even when there is no network; the page must read
            // networkAvailable to tell the cases apart.
            call.state = JsCall.State.SUCCESS;
            call.putResult("networkAvailable", info != null ? info.isAvailable() : false);
            call.putResult("networkType", networkType);
            notifyResult(call);
        }
    }

    /**
     * 扫描
     */
    public void scan(String params, String callback) {
        CcbLogger.debug(TAG, String.format("scan(%s, %s)...", params, callback));

        JsCall call = parseJsCall(params, callback);
        if (call != null) {
            String userId = (String) call.getParameter("user");
            String cardType = (String) call.getParameter("type");
        }
    }

    /**
     * 打开手电筒
     */
    public void openTorch(String params, String callback) {
        CcbLogger.debug(TAG, String.format("openTorch(%s, %s)...", params, callback));
        JsCall call = parseJsCall(params, callback);
        if (call != null) {
            Camera opened = null;
            try {
                // Camera.open() opens the first back-facing camera. It returns null when the
                // device has none and throws when the camera is in use; either way the catch below
                // handles it. The handle is stored in mCamera so that closeTorch can find it.
                mCamera = opened = Camera.open();
                Camera.Parameters parameters = mCamera.getParameters();
                // The flash mode only takes effect once it is written back with setParameters.
                // Preview is started after that, with the torch setting already in place.
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                mCamera.setParameters(parameters);
                mCamera.startPreview();
                call.state = JsCall.State.SUCCESS;
                call.putResult("success", true);
            } catch (Exception e) {
                // 只释放本次打开的相机，已打开的手电筒不受影响
                if (opened != null) {
                    opened.release();
                    mCamera = null;
                }
                // Any exception while opening or configuring the camera reports FAIL to the fail
                // callback.
                call.state = JsCall.State.FAIL;
                call.putResult("success", false);
            }
            notifyResult(call);
        }
    }

    /**
     * 关闭手电筒
     */
    public void closeTorch(String params, String callback) {
        CcbLogger.debug(TAG, String.format("closeTorch(%s, %s)...", params, callback));
        JsCall call = parseJsCall(params, callback);
        if (call != null) {
            try {
                Camera.Parameters parameters;
                // With no camera held, the block is skipped and the call still reports success, so
                // a second close also succeeds.
                if (mCamera != null) {
                    parameters = mCamera.getParameters();
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    mCamera.setParameters(parameters);
                    // Preview is stopped and the preview callback cleared before release. mCamera
                    // is then nulled so that a later openTorch starts fresh and a repeated close
                    // skips this block.
                    mCamera.stopPreview();
                    mCamera.setPreviewCallback(null);
                    mCamera.release();
                    mCamera = null;
                }
                call.state = JsCall.State.SUCCESS;
                call.putResult("success", true);
            } catch (Exception e) {
                call.state = JsCall.State.FAIL;
                call.putResult("success", false);
            }
            notifyResult(call);
        }
    }

    /**
     * 打电话
     */
    public void makePhoneCall(String params, String callback) {
        CcbLogger.debug(TAG, String.format("makePhoneCall(%s, %s)...", params, callback));

        JsCall call = parseJsCall(params, callback);
        if (call != null) {
            String number = (String) call.getParameter("number");
            // A missing number reports FAIL at once; the return stops the dial intent from being
            // built.
            if (number == null) {
                call.state = JsCall.State.FAIL;
                call.putResult("success", false);
                notifyResult(call);
                return;
            }

            // ACTION_DIAL only opens the dialer with the number filled in and places no call.
            // Uri.fromParts puts the number in the scheme-specific part, e.g. "123" becomes
            // tel:123.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null));
            activity.startActivity(intent);

            // Success means only that the dialer activity was started, not that any call was made.
            call.state = JsCall.State.SUCCESS;
            call.putResult("success", true);
            notifyResult(call);
        }
    }

    /**
     * 获取服务器时间
     */
    public void getServerTime(String params, String callback) {
        CcbLogger.debug(TAG, String.format("getServerTime(%s, %s)...", params, callback));

        JsCall call = parseJsCall(params, callback);
        if (call != null) {
            call.state = JsCall.State.SUCCESS;
            // The value comes straight from the ServerCacheManager singleton; its form and units
            // are whatever that class returns.
            call.putResult("time", ServerCacheManager.getInstance().getServerTime());
            notifyResult(call);
        }
    }

    /**
     * 屏幕截图
     */
    public void captureScreen(String params, String callback) {
        CcbLogger.debug(TAG, String.format("captureScreen(%s, %s)...", params, callback));

        // Declared final because the listener callbacks below use it after this method has
        // returned.
        final JsCall call = parseJsCall(params, callback);
        if (call != null) {
            // The values are cast from the parsed JSON numbers. A missing width or height becomes
            // -1, which is passed unchanged to saveDrawingCache.
            Integer width = (Integer) call.getParameter("width");
            Integer height = (Integer) call.getParameter("height");
            if (width == null) width = -1;
            if (height == null) height = -1;

            /**
             * 完整路径为：/mnt/sdcard/ccb/pictures/XXXX.png
             */
            final String path = (Environment.MEDIA_MOUNTED
                    .equalsIgnoreCase(Environment.getExternalStorageState())
                            ? Environment.getExternalStorageDirectory().getAbsolutePath()
                            : "/mnt/sdcard")
                    + "/ccb/pictures/" + System.currentTimeMillis() + ".png";
            // The decor view covers the whole window, not just the WebView. The file name is the
            // current epoch milliseconds, so captures a millisecond or more apart get separate
            // files.
            BitmapUtils.saveDrawingCache(activity.getWindow().getDecorView(), path, width, height,
                    true, new BitmapUtils.ISaveDrawingCacheListener() {
                        @Override
                        public void onSaveSuccess() {
                            // Runs only after BitmapUtils reports the file as saved, so the page
                            // receives the path of a file that was written.
                            call.state = JsCall.State.SUCCESS;
                            call.putResult("success", true);
                            call.putResult("path", path);
                            notifyResult(call);
                        }

                        @Override
                        public void onFailed(Exception e) {
                            // No path is returned on failure, only success false.
                            call.state = JsCall.State.FAIL;
                            call.putResult("success", false);
                            notifyResult(call);
                        }
                    });
        }
    }

    /**
     * 基于输入框的扫描
     *
     * 回调结果以字符串形式传给回调函数。
     */
    public void ccbScan(String params, String callback) {
        CcbLogger.debug(TAG, String.format("ccbScan(%s)...", callback));

        JsCall call = parseJsCall(params, callback);
        if (call != null) {
            call.useStringResult = true;
        }
    }

    /**
     * 点击回退按钮
     */
    public void goBack(String params, Map<String, String> eventMap) {
        // params must have at least two comma-separated parts, e.g. "back,onBack" gives action
        // back and func onBack; any extra parts are ignored. split drops trailing empty parts, so
        // "back," counts as one part and, like empty input, leaves eventMap unchanged.
        if (!TextUtils.isEmpty(params) && params.split(",").length > 1) {
            String[] menuparams = params.split(",");
            eventMap.put("action", menuparams[0]);
            eventMap.put("func", menuparams[1]);
        }
    }
}
