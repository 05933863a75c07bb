/*
 * Downloads applet packages over HTTP, stores them on disk and reports the result to a listener or
 * callback. downloadV1Applet and downloadV2Applet both go through downloadApplet, which calls
 * download to stream the body into a "_temp" file through writerFile. It then turns the temp file
 * into the final package, either by parsing it when getFileExtension yields "jmap" or by copying
 * it. The result comes back as a map with "state", "saveResult" and "appletPath" keys that both
 * callers read. A lazily built singleton keeps the cached user agent, and Cache and the
 * "jump-applet" SharedPreferences hold the serial id, channel id and download statistics.
 */
package com.velnotra.platform.jump.app.store.net;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;

import com.symetor.jump.api.R;
import com.velnotra.platform.jump.app.store.bean.StoreCallBackInfo;
import com.velnotra.platform.jump.app.store.bean.StoreResponseBean;
import com.velnotra.platform.jump.app.store.listener.HeaderListener;
import com.velnotra.platform.jump.app.store.listener.OnStoreReadyListener;
import com.velnotra.platform.jump.app.store.utils.Cache;
import com.velnotra.platform.jump.app.store.utils.IOUtil;
import com.velnotra.platform.jump.app.store.utils.MD5Util;
import com.velnotra.platform.jump.app.store.utils.StoreFileHelper;
import com.velnotra.platform.jump.app.store.utils.StoreStatisticHelper;
import com.velnotra.platform.jump.core.utils.TraceUtil;
import com.velnotra.platform.jump.lib.stats.jump.analysis.StatisticClient;
import com.syvonix.lib.applet.interfaces.FinCallback;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * Process-wide helper obtained through getShopNetHelper; its only per-instance state is the cached
 * userAgent string and the last inflated loadingView.
 */
public class StoreNetHelper {
    private final String SERIAL_ID = "jump_serial_id";
    private final String CHANNEL_ID = "jump_channel_id";
    /**
     * The ERROR_* values are the errCode passed to OnStoreReadyListener.onError or
     * FinCallback.onError, so callers can tell a failed download, a failed parse, an MD5 mismatch,
     * a DNS failure and any other throwable apart.
     */
    public final int ERROR_NET_DOWNLOAD = 299;
    public final int ERROR_PARSE = 399;
    public final int ERROR_MD5 = 599;
    public final int ERROR_OTHER = 999;
    public final int ERROR_DNS = 899;

    View loadingView;
    private String userAgent;

    /**
     * volatile so that the double-checked locking in getShopNetHelper never hands another thread a
     * partly built instance.
     */
    private static volatile StoreNetHelper storeInstance;

    public static StoreNetHelper getShopNetHelper() {
        if (storeInstance == null) {
            synchronized (StoreNetHelper.class) {
                if (storeInstance == null) {
                    storeInstance = new StoreNetHelper();
                }
            }
        }
        return storeInstance;
    }

    /**
     * Observer callbacks run on the computation scheduler chosen in download, so the listener call
     * is posted to the main looper to reach UI code on the main thread; the error is logged first
     * on the calling thread.
     */
    public void mpError(final int errCode, final String errMsg, final OnStoreReadyListener onStoreReadyListener) {
        TraceUtil.e("jump", "errCode: " + errCode + ", errMsg:" + errMsg);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (onStoreReadyListener != null) {
                    onStoreReadyListener.onError(errCode, errMsg);
                }
            }
        });
    }

    /**
     * The overlay is added by a posted runnable, so removal is posted too; queued behind the add
     * on the same main looper, it finds overlay[0] already set and detaches the view from whatever
     * parent it got.
     */
    private void hideLoadingView(final View[] overlay) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                View view = overlay[0];
                if (view != null && view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            }
        });
    }

    /**
     * Shows an overlay only when the context is an Activity, then always downloads, even if a
     * matching package already exists. Unlike downloadV2Applet, it checks no MD5 after the
     * download.
     */
    public void downloadV1Applet(final Context context, final StoreResponseBean responseBean, final OnStoreReadyListener onStoreReadyListener) {
        // One-element array so the main-thread runnable can publish the inflated view to
        // hideLoadingView, which runs later from the observer.
        final View[] overlay = new View[1];
        if (context instanceof Activity) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup viewGroup = (ViewGroup) ((Activity) context).getWindow().getDecorView().getRootView();
                    loadingView = LayoutInflater.from(context).inflate(R.layout.ext_toast_view, null, false);
                    overlay[0] = loadingView;
                    viewGroup.addView(loadingView);
                }
            });

        }
        // The destination path is derived from appId and appPackageMd5, so a new MD5 gives a new
        // file location.
        final String appletPath = StoreFileHelper.getDownloadAppletPath(context, responseBean.appId, responseBean.appPackageMd5);
        downloadApplet(context, responseBean.appPackageAddress, appletPath, responseBean.appId).subscribe(new Observer<Map<String, Object>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull Map<String, Object> map) {
                // "state" is put into every map that downloadApplet builds, so the unboxing cast
                // has a value; 1 means the temp file was written, 0 means writerFile returned an
                // error text.
                int state = (int) map.get("state");
                String saveResult = (String) map.get("saveResult");
                String appletPath = (String) map.get("appletPath");
                if (state == 1) {
                    if (TextUtils.isEmpty(appletPath)) {
                        // An empty appletPath with state 1 comes from a failed jmap parse in
                        // downloadApplet.
                        mpError(ERROR_PARSE, "资源解析失败", onStoreReadyListener);
                    } else {
                        if (onStoreReadyListener != null) {
                            StoreCallBackInfo storeCallBackInfo = new StoreCallBackInfo();
                            storeCallBackInfo.mpPath = appletPath;
                            storeCallBackInfo.packageType = responseBean.packageType;
                            storeCallBackInfo.appId = responseBean.appId;
                            onStoreReadyListener.onSuccess(storeCallBackInfo);
                        }
                    }
                } else {
                    // saveResult holds the "IOException: ..." text from writerFile in this branch.
                    mpError(ERROR_NET_DOWNLOAD, saveResult, onStoreReadyListener);
                }
            }

            // The overlay is removed on both error and completion; onNext itself leaves it on
            // screen.
            @Override
            public void onError(@NonNull Throwable e) {
                hideLoadingView(overlay);
                if (e instanceof UnknownHostException) {
                    mpError(ERROR_DNS, e.getMessage(), onStoreReadyListener);
                } else {
                    mpError(ERROR_OTHER, e.getMessage(), onStoreReadyListener);
                }
            }

            @Override
            public void onComplete() {
                hideLoadingView(overlay);
            }
        });
    }

    /**
     * If a file already exists at the computed path and its MD5 matches, finCallback.onSuccess
     * runs at once on the caller's thread with no network call; otherwise the download result
     * arrives on the computation scheduler.
     */
    public void downloadV2Applet(final Context context, String appPackageAddress, final String appId, final String appPackageMd5, final String identifier1, @NonNull final FinCallback finCallback) {
        final String appletPath = StoreFileHelper.getDownloadAppletPath(context, appId, appPackageMd5);
        if (MD5Util.checkMD5(appletPath, appPackageMd5)) {
            finCallback.onSuccess(new File(appletPath));
        } else {
            downloadApplet(context, appPackageAddress, appletPath, appId).subscribe(new Observer<Map<String, Object>>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {
                }

                @Override
                public void onNext(@NonNull Map<String, Object> map) {
                    int state = (int) map.get("state");
                    String saveResult = (String) map.get("saveResult");
                    String appletPath = (String) map.get("appletPath");
                    if (state == 1) {
                        if (TextUtils.isEmpty(appletPath)) {
                            // Each failure branch records a statistic before calling finCallback.
                            StoreStatisticHelper.getInstance(). appletParseErr();
                            finCallback.onError(ERROR_PARSE, appletPath);
                        } else {
                            // The downloaded file is MD5-checked only when identifier1 is non-null
                            // and does not contain "__APP__"; a null identifier1, or one such as
                            // "x__APP__y", accepts the file as is.
                            boolean identifier1IsNull = identifier1 != null;
                            boolean identifier1Contain__APP__ = identifier1 != null && !identifier1.contains("__APP__");
                            if (identifier1IsNull & identifier1Contain__APP__) {
                                if (MD5Util.checkMD5(appletPath, appPackageMd5)) {
                                    finCallback.onSuccess(new File(appletPath));
                                } else {
                                    finCallback.onError(ERROR_MD5, "MD5效验失败");
                                }
                            } else {
                                finCallback.onSuccess(new File(appletPath));
                            }

                        }
                    } else {
                        StoreStatisticHelper.getInstance().appletDownloadErr();
                        finCallback.onError(ERROR_NET_DOWNLOAD, saveResult);
                    }
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    StoreStatisticHelper.getInstance().otherErr();
                    if (e instanceof UnknownHostException) {
                        finCallback.onError(ERROR_DNS, e.getMessage());
                    } else {
                        finCallback.onError(ERROR_OTHER, e.getMessage());
                    }
                }

                // onComplete runs after onNext, so this records the package size only after a
                // successful stream, and only once per appId because an existing entry is kept.
                @Override
                public void onComplete() {
                    try {
                        SharedPreferences spr= context.getSharedPreferences("jump-applet", Context.MODE_PRIVATE);
                        String json= spr.getString(appId,"");
                        if(TextUtils.isEmpty(json)){
                            SharedPreferences.Editor editor= spr.edit();
                            // Divides the size from getFileSize by 1024 and keeps two decimals: a
                            // value of 1000 gives 0.9765625, then round(97.65625) = 98 and 98 /
                            // 100.0 = 0.98, stored as "0.98".
                            double fileSize= StoreStatisticHelper.getInstance().getFileSize(appletPath)/1024.0;
                            fileSize= Math.round(fileSize*100)/100.0d;//保留2位小数
                            editor.putString(appId,String.valueOf(fileSize));
                            editor.apply();
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private Observable<Map<String, Object>> downloadApplet(final Context context, String appPackageAddress, final String appletPath, final String appId) {
        StatisticClient.startTrack("jump_client_download_applet_package");
        Uri uri = Uri.parse(appPackageAddress);
        String baseUrl = new Uri.Builder().scheme(uri.getScheme()).encodedAuthority(uri.getAuthority()).build().toString();
        IStoreService storeService = RetrofitNet.getInstance().getRetrofit(baseUrl).create(IStoreService.class);
        // The listener fills this array while the response is read, and the map function reads it
        // after writerFile returns; each call gets its own array, so concurrent downloads do not
        // share headers.
        final String[] headers = new String[2]; // this download's Content-Disposition and Content-Type
        final HeaderListener headerListener = new HeaderListener() {
            @Override
            public void onHeaderResponse(String disposition, String contentType) {
                headers[0] = disposition;
                headers[1] = contentType;
            }
        };
        // The body goes to a side file first, so a failed or partial download never overwrites the
        // final path until the parse or copy step.
        final String appletPathTemp = appletPath + "_temp";
        TraceUtil.e("jump", "downloadApplet 小程序下载: " + appPackageAddress);
        return download(storeService, appPackageAddress, appletPathTemp, userAgent(context), headerListener).map(new Function<String, Map<String, Object>>() {
            @Override
            public Map<String, Object> apply(String result) throws Throwable {
                String disposition = headers[0], contentType = headers[1];
                Map<String, Object> map = new HashMap<>();
                map.put("saveResult", result);
                map.put("state", 0);
                String fileExtension = getFileExtension(appPackageAddress, disposition, contentType);
                // writerFile returns the destination path itself on success and an "IOException:
                // ..." text on failure, so this prefix test separates the two cases.
                if (result.startsWith(appletPathTemp)) {
                    map.put("state", 1);
                    map.put("appletPath", appletPath);
                    if ("jmap".equals(fileExtension)) {
                        // A failed jmap parse sets appletPath to "" so the callers report
                        // ERROR_PARSE; the temp file is deleted either way.
                        if (!StoreFileHelper.parseJmapFile(appletPathTemp, appletPath)) {
                            map.put("appletPath", "");
                        }
                        StoreFileHelper.deleteFolderOrFile(appletPathTemp);
                    } else {
                        if (!StoreFileHelper.copyFile(appletPathTemp, appletPath)) {
                            // If the copy fails, callers get the temp path instead, and the temp
                            // file is kept because it is then the only copy.
                            map.put("appletPath", appletPathTemp);
                        } else {
                            StoreFileHelper.deleteFolderOrFile(appletPathTemp);
                        }
                    }
                    StoreStatisticHelper.getInstance().appletDownloadEnd(appPackageAddress, userAgent(context), getSerialId(context), getChannelId(context), appId, disposition, appletPath);
                    // file_name and file_url are overwritten by each successful download that has
                    // a Content-Disposition header, so they describe only the most recent one.
                    if(disposition!=null && appPackageAddress!=null){
                    try
                    {
                        SharedPreferences spr= context.getSharedPreferences("jump-applet", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor= spr.edit();
                        editor.putString("file_name",StoreStatisticHelper.getInstance().getFileName(disposition));
                        editor.putString("file_url",StoreStatisticHelper.getInstance().getMiddleUrl(appPackageAddress));
                        editor.apply();
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                    }
                }
                return map;
            }
        });

    }

    /**
     * The request runs on the io scheduler and the file write plus every later map and observer
     * callback run on the computation scheduler.
     */
    public Observable<String> download(IStoreService storeService, final String url, final String filePath, String userAgent, HeaderListener headerListener) {
        return storeService.download(url, userAgent, headerListener).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .map(new Function<ResponseBody, String>() {
                    @Override
                    public String apply(ResponseBody responseBody) throws Throwable {
                        return writerFile(responseBody, filePath);
                    }
                });

    }


    /**
     * Deletes any existing file and recreates it, so each download starts from an empty file;
     * reading stops when read returns -1.
     */
    private String writerFile(ResponseBody body, String destFilePath) {
        InputStream is = null;
        String resultPath = destFilePath;
        FileOutputStream fos = null;
        try {
            byte[] buf = new byte[4096];
            int len = 0;
            File file = new File(destFilePath);
            file.getParentFile().mkdirs();
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            is = body.byteStream();
            fos = new FileOutputStream(file);
            while ((len = is.read(buf)) >= 0) {
                fos.write(buf, 0, len);
            }
            fos.flush();
        } catch (IOException e) {
            // The error text replaces the path as the return value; downloadApplet relies on it
            // not starting with the temp path.
            resultPath = "IOException: " + e.getMessage();
        } finally {
            // Closing happens in finally so both streams are released on success and on
            // IOException.
            IOUtil.closeAll(is, fos);
        }
        TraceUtil.e("jump", "下载文件保存: " + resultPath);
        return resultPath;
    }

    /**
     * Tries three sources in order: the filename in Content-Disposition, then a MIME type in
     * Content-Type other than application/octet-stream, then the URL's extension; the first
     * non-empty answer wins.
     */
    private String getFileExtension(String appPackageAddress, String disposition, String contentType) {
        String fileExtension = "";
        if (!TextUtils.isEmpty(disposition)) {
            try {
                for (String item : disposition.split(";")) {
                    if (!TextUtils.isEmpty(item) && item.contains("filename=")) {
                        // For `attachment; filename="pkg.jmap"` the item `filename="pkg.jmap"` has
                        // its last dot before "jmap" and its last quote at the end, so the
                        // substring between them gives "jmap"; without quotes it runs to the end.
                        item = item.substring(item.indexOf("filename="));
                        int index = item.lastIndexOf(".");
                        // A name without a dot gives index -1 and is skipped, so the next part of
                        // the header or the Content-Type fallback is tried.
                        if (index > 0) {
                            int indexE = item.lastIndexOf("\"");
                            if (indexE > 0) {
                                fileExtension = item.substring(index + 1, indexE);
                            } else {
                                fileExtension = item.substring(index + 1);
                            }
                            if (!TextUtils.isEmpty(fileExtension)) {
                                return fileExtension;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (!TextUtils.isEmpty(contentType)) {
            try {
                for (String item : contentType.split(";")) {
                    // application/octet-stream parts are skipped because they name no specific
                    // extension, e.g. "application/zip" resolves through MimeTypeMap while the
                    // generic type falls through to the URL.
                    if (!TextUtils.isEmpty(item) && !item.toLowerCase().contains("application/octet-stream")) {
                        fileExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(item);
                        if (!TextUtils.isEmpty(fileExtension)) {
                            return fileExtension;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // The last resort may return an empty string when the URL has no extension, which then
        // follows the copy branch in downloadApplet.
        fileExtension = MimeTypeMap.getFileExtensionFromUrl(appPackageAddress);
        return fileExtension;
    }

    /**
     * 端识别
     * jump/客户端版本号(厂商;Android 系统版本号;程序包名)
     */
    public String userAgent(Context context) {
        // Built once and cached in the field; later calls return the same string even with a
        // different context.
        if (!TextUtils.isEmpty(userAgent)) {
            return userAgent;
        }
        String packageName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            packageName = packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        String clientVersion = "2.11.2";
        String vendor = Build.BRAND;
        String osVersion = "Android" + ' ' + Build.VERSION.RELEASE;
        // With BRAND "Brand", RELEASE "12" and package "com.example.app" this gives
        // "jump/2.11.2(Brand;Android 12;com.example.app)"; if the package lookup fails, the last
        // field stays empty.
        userAgent = String.format("jump/%1$s(%2$s;%3$s;%4$s)", clientVersion, vendor, osVersion, packageName);
        return userAgent;
    }

    /**
     * A null serialId is ignored, so the stored value stays as it was; getSerialId reads the same
     * Cache key and is sent with download statistics.
     */
    public void setSerialId(Context context, String serialId) {
        if (serialId != null) {
            Cache.get(context).putString(SERIAL_ID, serialId);
        }
    }

    public String getSerialId(Context context) {
        return Cache.get(context).getString(SERIAL_ID);
    }

    /**
     * Same rule as setSerialId: null leaves the stored channel id unchanged, and getChannelId
     * feeds the download statistics.
     */
    public void setChannelId(Context context, String channelId) {
        if (channelId != null) {
            Cache.get(context).putString(CHANNEL_ID, channelId);
        }
    }

    public String getChannelId(Context context) {
        return Cache.get(context).getString(CHANNEL_ID);
    }
}
