/*
 * Handles "scanCode". It checks camera permission, then launches ScanCaptureActivity with request
 * code 32. onActivityResult turns the returned text into a JSON result built by buildResult. For
 * http/https results it first tries to decrypt applet start info with a lazily created
 * StartAppletDecryptor. The result carries a path only when the decrypted app id matches the
 * running applet. onDestroy releases the decryptor.
 */
package com.syvonix.lib.applet.api.device;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.webkit.URLUtil;

import com.syvonix.lib.applet.api.BaseApi;
import com.syvonix.lib.applet.api.CallbackHandlerKt;
import com.syvonix.lib.applet.client.FinAppConfig;
import com.syvonix.lib.applet.interfaces.ICallback;
import com.syvonix.lib.applet.main.FinAppHomeActivity;
import com.syvonix.lib.applet.model.StartAppletDecryptInfo;
import com.syvonix.lib.applet.model.StartParams;
import com.syvonix.lib.applet.modules.callback.FinSimpleCallback;
import com.syvonix.lib.applet.modules.permission.PermissionKt;
import com.syvonix.lib.applet.scancode.ui.activity.ScanCaptureActivity;
import com.syvonix.xlog.FLog;

import java.nio.charset.StandardCharsets;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanCodeApi extends BaseApi {

    /**
     * Provides the container's FinAppConfig and the running applet's app id, which decrypted
     * results are compared against.
     */
    private final FinAppHomeActivity activity;
    /**
     * Created on the first URL scan, reused for later scans and released in onDestroy.
     */
    private com.syvonix.lib.applet.main.StartAppletDecryptor appletLauncher;

    public ScanCodeApi(FinAppHomeActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public String[] apis() {
        return new String[]{"scanCode"};
    }

    @Override
    public void invoke(final String api, final JSONObject jsonObject, final ICallback callback) {
        // Argument order: the first Function0 launches the scanner once CAMERA is granted. The
        // Function1 reports the denied permissions through unauthorized, and the last Function0
        // reports through disableAuthorized.
        PermissionKt.checkPermissions(activity,
                new String[]{Manifest.permission.CAMERA},
                new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        Intent intent = new Intent();
                        ComponentName compName = new ComponentName(getContext(), ScanCaptureActivity.class);
                        intent.setComponent(compName);
                        // Request code 32 must match the case handled in onActivityResult.
                        callback.startActivityForResult(intent, 32);
                        return null;
                    }
                },
                null,
                new Function1<String[], Unit>() {
                    @Override
                    public Unit invoke(String[] strings) {
                        CallbackHandlerKt.unauthorized(callback, api, strings);
                        return null;
                    }
                },
                new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        CallbackHandlerKt.disableAuthorized(callback, api);
                        return null;
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, final ICallback callback) {
        switch (requestCode) {
            case 32:
                // Any result code other than RESULT_OK, such as the user backing out, is reported
                // as a cancel rather than a failure.
                if (resultCode != Activity.RESULT_OK) {
                    callback.onCancel();
                } else {
                    if (data == null) {
                        callback.onFail();
                    } else {
                        final String result = data.getStringExtra("result");
                        String scanType = data.getStringExtra("scanType");
                        // Only http/https text (URLUtil.isNetworkUrl) is sent for decryption.
                        // Other text, or a null result, is returned at once with no path.
                        if (result != null && URLUtil.isNetworkUrl(result)) {
                            final FinAppConfig finAppConfig = activity.finAppletContainer.finAppConfig;
                            if (appletLauncher == null) {
                                appletLauncher = new com.syvonix.lib.applet.main.StartAppletDecryptor(finAppConfig);
                            }
                            appletLauncher.decrypt(activity, finAppConfig, result, new FinSimpleCallback<StartAppletDecryptInfo>() {
                                @Override
                                public void onSuccess(StartAppletDecryptInfo decryptInfo) {
                                    JSONObject resultJson;
                                    String appId = decryptInfo.getAppId();
                                    String shouldRunningAppId = activity.getAppContext().getAppId();
                                    // A path is reported only when the scanned code targets the
                                    // applet that is already running.
                                    if (appId != null && appId.equals(shouldRunningAppId)) {
                                        String path = null;
                                        StartParams startParams = decryptInfo.startParams;
                                        if (startParams != null) {
                                            path = startParams.getPath();
                                            String query = startParams.getQuery();
                                            // Path "pages/index" with query "a=1" becomes
                                            // "pages/index?a=1". A null query leaves
                                            // "pages/index?". An empty path stays empty and its
                                            // query is dropped.
                                            if (path != null && !path.isEmpty()) {
                                                path += "?";
                                                if (query != null) {
                                                    path += query;
                                                }
                                            }
                                        }
                                        // When the app id matches, path is never null in the
                                        // result: a missing startParams or path yields "".
                                        if (path != null) {
                                            resultJson = buildResult(result, scanType, path);
                                        } else {
                                            resultJson = buildResult(result, scanType, "");
                                        }
                                    } else {
                                        // A different applet's code is returned as plain scan data
                                        // without a path.
                                        resultJson = buildResult(result, scanType, null);
                                    }
                                    callback.onSuccess(resultJson);
                                }

                                @Override
                                public void onError(int errCode, @Nullable String msg) {
                                    FLog.w("ScanCodeModule", "decrypt applet info fail:" + msg);
                                    // Decryption errors are only logged, and the scan still
                                    // succeeds with no path.
                                    callback.onSuccess(buildResult(result, scanType, null));
                                }
                            });
                        } else {
                            callback.onSuccess(buildResult(result, scanType, null));
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        if (appletLauncher != null) {
            appletLauncher.release();
        }
    }


    /**
     * rawData is the Base64 of the UTF-8 bytes with NO_WRAP, so "hi" becomes "aGk=". Since
     * org.json's put removes a key whose value is null, a null rawData or path leaves that key
     * out.
     */
    public static JSONObject buildResult(String rawData, String scanType, String path) {
        JSONObject json = new JSONObject();
        try {
            json.put("charSet", "utf-8");
            json.put("rawData",
                    rawData == null ? null
                            : Base64.encodeToString(rawData.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
            json.put("result", rawData);
            json.put("scanType", scanType);
            json.put("path", path);
        } catch (JSONException e) {
            // On a JSONException the partly filled object is still returned.
            e.printStackTrace();
        }
        return json;
    }

}
