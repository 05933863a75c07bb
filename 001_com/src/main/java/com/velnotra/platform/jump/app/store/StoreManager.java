/*
 * Launches an applet by fetching its info from a server, making sure the matching framework
 * package is on disk, and handing paths and metadata to an OnStoreReadyListener. mpStart (driven
 * by a request builder) and startAppletByScanUrl (driven by a Base64 scan code) each create a
 * fresh instance and run the same RxJava chain. An info request yields a map holding a state, a
 * parsed bean and an optional error; dealStoreBean skips the download when the local framework
 * passes its MD5 check, downloadFramework fetches it otherwise, and dealStoreBeanResult verifies
 * the result and reports it. The static launch fields such as mpUrl are shared by all instances,
 * and init should run first so that a token-invalid reply can refresh the token and restart the
 * chain.
 */
package com.velnotra.platform.jump.app.store;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.velnotra.platform.jump.app.store.bean.InfoBody;
import com.velnotra.platform.jump.app.store.bean.StoreCallBackInfo;
import com.velnotra.platform.jump.app.store.bean.StoreResponseBean;
import com.velnotra.platform.jump.app.store.bean.builder.StoreRequestBuilder;
import com.velnotra.platform.jump.app.store.listener.HeaderListener;
import com.velnotra.platform.jump.app.store.listener.ILoginCallBack;
import com.velnotra.platform.jump.app.store.listener.ITokenListener;
import com.velnotra.platform.jump.app.store.listener.OnStoreReadyListener;
import com.velnotra.platform.jump.app.store.net.IStoreService;
import com.velnotra.platform.jump.app.store.net.RetrofitNet;
import com.velnotra.platform.jump.app.store.net.StoreNetHelper;
import com.velnotra.platform.jump.app.store.utils.Cache;
import com.velnotra.platform.jump.app.store.utils.MD5Util;
import com.velnotra.platform.jump.app.store.utils.StoreFileHelper;
import com.velnotra.platform.jump.app.store.utils.StoreStatisticHelper;
import com.velnotra.platform.jump.core.utils.TraceUtil;
import com.velnotra.platform.jump.engine.fin.AppletEngine;
import com.velnotra.platform.jump.engine.fin.AppletInfo;
import com.velnotra.platform.jump.engine.fin.core.AppletConst;
import com.velnotra.platform.jump.lib.stats.jump.analysis.StatisticClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each launch gets its own instance, so the paths, scan values and retry counter below belong to
 * that one launch, while the static fields are overwritten by whichever launch started last.
 */
public class StoreManager {

    private OnStoreReadyListener mOnStoreReadyListener;
    private Context mContext;
    private StoreRequestBuilder mBuilder;
    /**
     * Built in startPrepare from the builder URL, or lazily in getStoreBeanByScanUrl from the scan
     * address when still null.
     */
    IStoreService storeService;
    /**
     * Counts token-invalid replies on this instance; getSoreBean stops retrying once it reaches 3
     * and resets it to 0.
     */
    private int requestCount;

    private static final String TAG = "StoreManager";

    private final String ACCESS_TOKEN = "jump_mp_access_token";
    /**
     * appId获取失败
     */
    private final int ERROR_APPID_INVALID = 99;

    /**
     * 扫描url为空
     */
    private final int ERROR_SCAN_URL_NULL = 88;
    /**
     * 网络异常
     */
    private final int ERROR_NET_INFO = 199;
    /**
     * 认证失败
     */
    private final String CODE_TOKEN_INVALID = "YTMP10409999";

    public static final String VERSION_2 = "V2";


    /**
     * Base address that replaces the "./svcconf" prefix in framework and logo addresses returned
     * by the server.
     */
    public static String mpUrl;


    /**
     * Filled by the response header listener registered in startPrepare and passed to the download
     * statistics; it stays empty until a header arrives.
     */
    String disposition = "";

    /**
     * 启动流程状态
     */
    private final int END = 2;
    /**
     * KEEP lets the next stage act on the map; END means the chain is already finished (callback
     * or error already sent); ERR makes dealStoreBeanResult report the map's "error" entry with
     * code 999.
     */
    private final int KEEP = 1;
    private final int ERR = 0;

    /**
     * 扫描调试二维码url前缀
     */
    private final String scanUrlPrefix = "jump-applet://preview/";

    /**
     * Set only by init; without it a token-invalid reply ends with an ERROR_NET_INFO error instead
     * of a retry.
     */
    private static ITokenListener tokenListener;

    /**
     * Regenerated on every mpStart and used both for the network helper and the statistics merge
     * header.
     */
    private static String serialId;

    /**
     * Keys of the map that travels through the Rx chain: the launch state, the parsed
     * StoreResponseBean, an error text and the path returned by the framework download.
     */
    private final String STATE = "state";
    private final String BEAN = "bean";
    private final String ERROR = "error";
    private final String FRAME_LOAD = "FRAME_LOAD";

    /**
     * Both paths are computed in dealStoreBean from the bean and then read by the later stages and
     * by setStoreCallBackInfo.
     */
    String frameWorkPath = "";
    String mpPath = "";

    /**
     * Values taken from a scan URL; they stay null for launches through mpStart unless set earlier
     * on the same instance.
     */
    String page;
    String param;
    String serverUrl;
    String channelId;

    public static String mpChannelId; //渠道id
    public static String mpChannelVersion; //中台版本


    /**
     * 初始化
     *
     * @param context
     * @param storeConfig
     */
    public static void init(Context context, StoreConfig storeConfig) {
        // Stored statically so that every later launch can ask for a fresh token through getToken.
        tokenListener = storeConfig.tokenListener;

        StoreStatisticHelper.getInstance().init(context, storeConfig);
    }


    /**
     * 小程序启动
     *
     * @param context
     * @param builder
     * @param onStoreReadyListener
     */
    public static void mpStart(Context context, @NonNull StoreRequestBuilder builder, OnStoreReadyListener onStoreReadyListener) {
        // These static values are read later by the network, statistics and address-replacement
        // code, so they must be set before startPrepare runs.
        mpUrl = builder.getUrl();
        mpChannelId = builder.channelId;
        mpChannelVersion = builder.channelVersion;

        // 生成会话序列号
        serialId = new AppletConst().generateSessionId();
        // Header values are pushed to the network helper only when present, so a null keeps
        // whatever value the helper already held.
        if (serialId != null) {
            StoreNetHelper.getShopNetHelper().setSerialId(context, serialId);
        }
        if (mpChannelId != null) {
            StoreNetHelper.getShopNetHelper().setChannelId(context, mpChannelId);
        }
        if (!TextUtils.isEmpty(builder.userId)) {
            AppletEngine.getFTMpEngineConfig().setUserId(builder.userId);
        }

        // The manager's fields are assigned directly before startPrepare because the chain reads
        // mContext, mBuilder and the listener.
        StoreManager manager = new StoreManager();
        manager.mContext = context;
        manager.mBuilder = builder;
        manager.mOnStoreReadyListener = onStoreReadyListener;

        manager.startPrepare();
    }

    /**
     * 启动下载准备
     */
    private void startPrepare() {
        // The Retrofit service is recreated on every call, including the restart after a token
        // refresh, using the builder URL as its base.
        storeService = RetrofitNet.getInstance().getRetrofit(mBuilder.getUrl()).create(IStoreService.class);
        //获取 Response Header 信息
        RetrofitNet.getInstance().setHeaderListener(new HeaderListener() {
            @Override
            public void onHeaderResponse(String disposition, String contentType) {
                StoreManager.this.disposition = disposition;
            }
        });
        // The stages are composed inside out: info request, local framework check, optional
        // download, then final handling; nothing is sent until dealStoreBeanResult subscribes.
        dealStoreBeanResult(downloadFramework(dealStoreBean(getSoreBean())));
    }


    /**
     * 扫码调试获取小程序信息
     *
     * @param context
     * @param scanUrl              扫码获取的url,作为参数发挥给中台
     * @param baseUrl              部署的中台地址，多扫码调试不可用此方法
     * @param onStoreReadyListener
     */
    public static void startAppletByScanUrl(Activity context, String scanUrl, String baseUrl, OnStoreReadyListener onStoreReadyListener) {
        StoreManager manager = new StoreManager();

        // Only codes that carry the preview prefix are accepted; any other string goes straight to
        // the listener as ERROR_SCAN_URL_NULL.
        if (scanUrl.startsWith(manager.scanUrlPrefix)) {
            // Because the text starts with the prefix, arr[0] is empty and arr[1] is the Base64
            // part that follows the prefix.
            String[] arr = scanUrl.split(manager.scanUrlPrefix);

            manager.mContext = context;
            manager.mOnStoreReadyListener = onStoreReadyListener;
            // The decoded text is itself a URL whose query carries the launch and debug parameters
            // read by dealScanUrlParam.
            String realUrl = manager.decodeUrl(arr[1]);

            Uri uriTemp = Uri.parse(realUrl);
            manager.dealScanUrlParam(uriTemp);
            String originUrl = "";
            // With no baseUrl, the server is the decoded URL's scheme and authority, and originUrl
            // rebuilds the decoded URL as scheme, authority, path, "?" and query.
            if (TextUtils.isEmpty(baseUrl)) {
                mpUrl = new Uri.Builder().scheme(uriTemp.getScheme())
                        .encodedAuthority(uriTemp.getAuthority()).build().toString();
                originUrl = new Uri.Builder().scheme(uriTemp.getScheme())
                        .encodedAuthority(uriTemp.getAuthority())
                        .path(uriTemp.getPath()).build() + "?" + uriTemp.getQuery();
            } else {
                // With a baseUrl, the decoded URL's path is appended to the base path, so a base
                // path "/p", a decoded path "/q" and the query "a=1" give base scheme and
                // authority followed by "/p/q?a=1".
                mpUrl = baseUrl;
                Uri uri = Uri.parse(baseUrl);
                originUrl = new Uri.Builder().scheme(uri.getScheme())
                        .encodedAuthority(uri.getAuthority())
                        .path(uri.getPath()).build()
                        + uriTemp.getPath()
                        + "?" + uriTemp.getQuery();
            }

            // storeService is still null on this fresh instance, so getStoreBeanByScanUrl builds
            // it from originUrl's scheme and authority.
            manager.dealStoreBeanResult(
                    manager.downloadFramework(
                            manager.dealStoreBean(
                                    manager.getStoreBeanByScanUrl(originUrl))));

        } else {
            // A null listener makes a rejected scan code end silently.
            if (onStoreReadyListener != null) {
                onStoreReadyListener.onError(manager.ERROR_SCAN_URL_NULL, "扫码地址为null");
            }
        }
    }


    //=============扫码调试相关==============

    /**
     * 扫码调试相关需要处理的数据
     *
     * @param uriTemp
     */
    private void dealScanUrlParam(Uri uriTemp) {
        // The query parameter is read under the spelling "lanuchParams", so a URL has to use
        // exactly that name.
        String lanuchParams = uriTemp.getQueryParameter("lanuchParams");
        String proxyServerWSUrl = uriTemp.getQueryParameter("proxyServerWSUrl");
        String channelId = uriTemp.getQueryParameter("channelId");

        if (!TextUtils.isEmpty(lanuchParams)) {
            try {
                // lanuchParams must be a JSON object with string fields "page" and "param"; a
                // missing key throws JSONException, which is caught and can leave page set while
                // param stays unset.
                JSONObject object = new JSONObject(lanuchParams);
                page = (String) object.get("page");
                param = (String) object.get("param");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // channelId is kept only together with a non-empty proxy URL; it later marks the bean as
        // remote debug and enables debugInfo in the callback.
        if (!TextUtils.isEmpty(proxyServerWSUrl)) {
            this.serverUrl = proxyServerWSUrl;
            this.channelId = channelId;
        }
    }

    /**
     * 解码扫码的地址
     *
     * @param originUrl
     * @return
     */
    private String decodeUrl(String originUrl) {
        String dictData = "";
        // Android Base64.decode with DEFAULT accepts line breaks and padding and throws
        // IllegalArgumentException for malformed input, which is not caught here.
        byte[] fileData = Base64.decode(originUrl, Base64.DEFAULT);
        try {
            dictData = new String(fileData, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported in Java, so the empty default is returned only if decoding
            // to a string fails.
            e.printStackTrace();
        }

        return dictData;
    }


    /**
     * 查看小程序是否下载
     */
    @NonNull
    private Observable<Map<String, Object>> dealStoreBean(@NonNull Observable<Map<String, Object>> observable) {
        return observable.map(new Function<Map<String, Object>, Map<String, Object>>() {
            @Override
            public Map<String, Object> apply(Map<String, Object> map) throws Exception {
                // Every producer in this chain puts STATE, so the unboxing cast finds a value.
                int state = (int) map.get(STATE);
                if (state == KEEP) {
                    StoreResponseBean mpBean = (StoreResponseBean) map.get(BEAN);
                    TraceUtil.e(TAG, " map StoreResponseBean: " + mpBean.toString());

                    // The applet path depends on both appId and package MD5, so a new package
                    // version lands in a new directory.
                    mpPath = StoreFileHelper.getDownloadAppletPath(mContext, mpBean.appId, mpBean.appPackageMd5);
                    frameWorkPath = StoreFileHelper.getLoadFWorkPathByV(mContext, mpBean.frameworkVersion);

                    //检查 MD5值，framework 已存在且校验正确则直接回调
                    if (MD5Util.checkMD5(frameWorkPath, mpBean.frameworkMd5)) {
                        setStoreCallBackInfo(mOnStoreReadyListener, mpBean, mpPath, frameWorkPath);
                        map.put(STATE, END);// framework 直接使用
                    }

                }
                return map;
            }
        });
    }


    /**
     * Terminal stage: subscribing here starts the whole chain, and every outcome reaches the
     * listener through setStoreCallBackInfo or the helper's mpError.
     */
    private void dealStoreBeanResult(@NonNull Observable<Map<String, Object>> observable) {
        observable.subscribe(new Observer<Map<String, Object>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull Map<String, Object> map) {
                TraceUtil.e(TAG, "启动最后步骤: " + map.toString());
                // END maps need no handling here because their callback or error was already sent
                // upstream.
                int state = (int) map.get(STATE);
                if (state == KEEP) {
                    StoreResponseBean mpBean = (StoreResponseBean) map.get(BEAN);
                    String frameworkPath = (String) map.get(FRAME_LOAD);

                    // When the server sends no framework MD5, a download path inside frameWorkPath
                    // is accepted without hashing; otherwise the file must match frameworkMd5.
                    boolean isCheckMd5Right =
                            frameworkPath.startsWith(frameWorkPath) & TextUtils.isEmpty(mpBean.frameworkMd5);
                    //检查 MD5值
                    if (isCheckMd5Right || MD5Util.checkMD5(frameWorkPath, mpBean.frameworkMd5)) {
                        setStoreCallBackInfo(mOnStoreReadyListener, mpBean, mpPath, frameWorkPath);
                        StoreStatisticHelper.getInstance().frameWorkDownloadEnd(mpBean.appFrameworkAddress, frameworkPath, disposition);
                    } else {
                        // A failed check reports ERROR_APPID_INVALID and deletes the framework
                        // path so the next launch downloads it again instead of reusing a bad
                        // copy.
                        StoreNetHelper.getShopNetHelper().mpError(ERROR_APPID_INVALID, "framework下载或校验出错",
                                mOnStoreReadyListener);
                        //删除
                        StoreFileHelper.deleteFolderOrFile(frameWorkPath);
                        StoreStatisticHelper.getInstance().frameworkErr();
                        TraceUtil.e(TAG, "framework下载或校验出错: " + frameworkPath);
                    }

                } else if (state == ERR) {
                    StoreNetHelper.getShopNetHelper().mpError(999, map.get("error").toString(),
                            mOnStoreReadyListener);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                TraceUtil.e(TAG, "启动最后步骤onError : " + e.getMessage());
                StoreStatisticHelper.getInstance().netErr();
                // 无网络
                if (e instanceof UnknownHostException) {
                    StoreNetHelper.getShopNetHelper().mpError(899, e.getMessage(), mOnStoreReadyListener);
                } else {
                    StoreNetHelper.getShopNetHelper().mpError(999, e.getMessage(), mOnStoreReadyListener);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Only KEEP maps trigger a download; END and ERR maps pass through unchanged via
     * Observable.just.
     */
    private Observable<Map<String, Object>> downloadFramework(@NonNull Observable<Map<String, Object>> observable) {
        return observable.flatMap(new Function<Map<String, Object>, ObservableSource<Map<String, Object>>>() {
            @Override
            public ObservableSource<Map<String, Object>> apply(Map<String, Object> map) throws Exception {
                TraceUtil.e(TAG, "进入flatMap : " + map.toString());
                int state = (int) map.get(STATE);
                if (state == KEEP) {
                    StoreResponseBean storeResponseBean = (StoreResponseBean) map.get(BEAN);

                    StatisticClient.startTrack("jump_client_download_applet_framework");

                    String appFrameworkAddress = storeResponseBean.appFrameworkAddress;
                    // The server gives addresses relative to "./svcconf"; for example
                    // "./svcconf/fw.zip" becomes mpUrl followed by "/fw.zip".
                    String appFrameworkAddressSvcconf = appFrameworkAddress.replace("./svcconf", mpUrl);
                    TraceUtil.e(TAG, "appFrameworkAddressSvcconf:" + appFrameworkAddressSvcconf);
                    //小程序 framework下载地址
                    return StoreNetHelper.getShopNetHelper().download(storeService, appFrameworkAddressSvcconf, frameWorkPath,
                            StoreNetHelper.getShopNetHelper().userAgent(mContext), null).map(new Function<String, Map<String, Object>>() {
                        @Override
                        public Map<String, Object> apply(String s) throws Exception {
                            // The string emitted by the download is stored under FRAME_LOAD, where
                            // dealStoreBeanResult compares it with frameWorkPath.
                            map.put(FRAME_LOAD, s);

                            return map;
                        }
                    });
                } else {
                    return Observable.just(map);
                }
            }
        });
    }


    @NonNull
    private Observable<Map<String, Object>> getSoreBean() {
        // The merge header is set before the request so that the statistics for this launch carry
        // the user agent, session id, channel and appId.
        StoreStatisticHelper.getInstance().setMergeHeader(
                StoreNetHelper.getShopNetHelper().userAgent(mContext),
                serialId,
                mpChannelId,
                mBuilder.appId
        );
        /**
         * 启动，重复请求token次数
         */
        int MAX_REQUEST_COUNT = 3;
        // Trace of the limit: three token-invalid replies raise requestCount to 3, so the fourth
        // call reports ERROR_NET_INFO, resets the counter and emits an END map without any
        // request.
        if (requestCount >= MAX_REQUEST_COUNT) {
            //归零
            requestCount = 0;
            StoreNetHelper.getShopNetHelper().mpError(ERROR_NET_INFO, "token invalid", mOnStoreReadyListener);
            Map<String, Object> resultMap = new HashMap<>();
            resultMap.put(STATE, END);
            resultMap.put(ERROR, "token invalid");
            return Observable.just(resultMap);
        } else {

            StatisticClient.startTrack("jump_client_request_applet_info");
            StatisticClient.startTrack("jump_client_launch_applet");

            // The body carries appId, channel id, channel version and user id; the header values
            // come from the builder.
            return storeService.getAppletInfoObservable(
                    new InfoBody(
                            new InfoBody.TxnBodyComBean(
                                    mBuilder.appId,
                                    mBuilder.channelId,
                                    mBuilder.channelVersion,
                                    mBuilder.userId)),
                    StoreNetHelper.getShopNetHelper().userAgent(mContext),
                    mBuilder.helperEncode,
                    mBuilder.helperReferer,
                    mBuilder.helperBusiness,
                    mBuilder.helperAppID,
                    mBuilder.helperBucketId,
                    mBuilder.helperTimestamp,
                    mBuilder.helperPassword,
                    mBuilder.helperTenancy,
                    mBuilder.helperDynamic,
                    mBuilder.channelId)
                    .subscribeOn(Schedulers.io())
                    .map(new Function<Object, Map<String, Object>>() {
                        @Override
                        public Map<String, Object> apply(Object o) throws Exception {
                            Map<String, Object> resultMap = new HashMap<>();
                            resultMap.put(STATE, KEEP);
                            String code = "";
                            String bodyInfo = "";
                            try {
                                // The reply is expected as JSON with "C-Response-Code" and a
                                // "C-Response-Body" string that itself holds JSON with a
                                // "response" string; a parse failure leaves code or bodyInfo
                                // empty.
                                JSONObject object = new JSONObject(o.toString());
                                code = object.optString("C-Response-Code");
                                String storeBody = object.optString("C-Response-Body");

                                JSONObject bodyObj = new JSONObject(storeBody);
                                bodyInfo = bodyObj.getString("response");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Any code other than "0", including an empty one after a parse
                            // failure, is counted as a server error before it is interpreted
                            // further.
                            if (!code.equals("0"))
                                StoreStatisticHelper.getInstance().serverErr();

                            // A token-invalid code triggers an asynchronous token request that
                            // restarts startPrepare on this same instance, while this chain ends
                            // with END.
                            if (CODE_TOKEN_INVALID.equals(code)) {
                                requestCount++;
                                //请求 appToken
                                getToken();
                                resultMap.put(STATE, END);
                            } else if (!TextUtils.isEmpty(bodyInfo)) {
                                // Gson maps the inner "response" JSON onto StoreResponseBean; the
                                // state stays KEEP so later stages continue.
                                StoreResponseBean mpBean = new Gson().fromJson(bodyInfo, StoreResponseBean.class);
                                resultMap.put(BEAN, mpBean);

                                if (!TextUtils.isEmpty(mpUrl)) {
                                    //统计中台地址用
                                    Uri url = Uri.parse(mpUrl);
                                    StoreStatisticHelper.getInstance().infoEnd(url.getAuthority());
                                }

                            } else {
                                // An empty body means no package for this appId on that server,
                                // reported with the builder URL in the message.
                                StoreNetHelper.getShopNetHelper().mpError(ERROR_APPID_INVALID, mBuilder.getUrl() + "环境未找到该appId对应的资源包",
                                        mOnStoreReadyListener);

                                resultMap.put(STATE, END);
                                resultMap.put(ERROR, "小程序info 获取失败");
                            }
                            return resultMap;
                        }
                    });
        }
    }

    /**
     * Scan variant of getSoreBean: no token handling or retry counter, and the bean is read
     * directly from "C-Response-Body" without a nested "response" field.
     */
    private Observable<Map<String, Object>> getStoreBeanByScanUrl(String originUrl) {

        if (storeService == null) {
            // 根据扫码地址构建 Retrofit
            Uri uri = Uri.parse(originUrl);
            String baseUrl = new Uri.Builder().scheme(uri.getScheme())
                    .encodedAuthority(uri.getAuthority()).build().toString();
            storeService = RetrofitNet.getInstance().getRetrofit(baseUrl).create(IStoreService.class);
        }

        return storeService.getScanAppletInfoObservable(originUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .map(new Function<Object, Map<String, Object>>() {

                    @Override
                    public Map<String, Object> apply(Object o) throws Exception {
                        Map<String, Object> resultMap = new HashMap<>();
                        resultMap.put(STATE, KEEP);
                        String code = "";
                        String bodyInfo = "";
                        try {
                            JSONObject object = new JSONObject(o.toString());
                            code = object.optString("C-Response-Code");
                            bodyInfo = object.optString("C-Response-Body");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (!TextUtils.isEmpty(bodyInfo)) {
                            StoreResponseBean mpBean = new Gson().fromJson(bodyInfo, StoreResponseBean.class);
                            // A channelId from the scan URL forces releaseMode to "remote", so
                            // setStoreCallBackInfo selects the remote-debug applet type.
                            if (!TextUtils.isEmpty(channelId)) { //扫码调试且url包含channelId
                                mpBean.releaseMode = "remote";
                            }
                            resultMap.put(BEAN, mpBean);
                        } else {
                            // The error message names the server as originUrl's scheme and
                            // authority.
                            String baseUrl = new Uri.Builder().scheme(Uri.parse(originUrl).getScheme())
                                    .encodedAuthority(Uri.parse(originUrl).getAuthority()).build().toString();
                            StoreNetHelper.getShopNetHelper().mpError(ERROR_APPID_INVALID, baseUrl + "环境未找到该appId对应的资源包",
                                    mOnStoreReadyListener);

                            resultMap.put(STATE, END);
                            resultMap.put(ERROR, "小程序info 获取失败");

                        }
                        return resultMap;
                    }
                });

    }

    /**
     * Builds the success payload in two forms, the plain fields of StoreCallBackInfo and its
     * appParam builder, and sends it only when a listener exists.
     */
    private void setStoreCallBackInfo(OnStoreReadyListener onStoreReadyListener, StoreResponseBean mpBean, String mpPath,
                                      String frameWorkPath) {
        if (onStoreReadyListener != null) {
            //实例化StoreCallBackInfo（小程序资源信息验证回调参数）
            String packageJson = mpBean.packages == null ? "" : new GsonBuilder().disableHtmlEscaping().create().toJson(mpBean.packages, List.class);
            StoreCallBackInfo storeCallBackInfo = new StoreCallBackInfo();
            storeCallBackInfo.mpPath = mpPath;
            storeCallBackInfo.appId = mpBean.appId;
            storeCallBackInfo.packageType = mpBean.packageType;
            storeCallBackInfo.frameworkPath = frameWorkPath;
            storeCallBackInfo.packageInfo = packageJson;
            // The package MD5 serves as the app version, so any package change counts as a new
            // version.
            storeCallBackInfo.appVersion = mpBean.appPackageMd5;
            //.\svcconf => mp cfg base url
            String appAvatar = mpBean.appLogoAddress.replace("./svcconf", mpUrl);
            storeCallBackInfo.appAvatar = appAvatar;
            storeCallBackInfo.appTitle = mpBean.appName;

            storeCallBackInfo.page = page;
            storeCallBackInfo.param = param;

            // Release is the default, so a releaseMode outside the four known values launches as a
            // release applet.
            AppletInfo.AppletType appletType = AppletInfo.AppletType.APPLET_TYPE_RELEASE;

            switch (mpBean.releaseMode) {
                case "develop":
                    appletType = AppletInfo.AppletType.APPLET_TYPE_DEVELOPMENT;
                    break;
                case "trial":
                    appletType = AppletInfo.AppletType.APPLET_TYPE_TRIAL;
                    break;
                case "release":
                    appletType = AppletInfo.AppletType.APPLET_TYPE_RELEASE;
                    break;
                case "remote":
                    appletType = AppletInfo.AppletType.APPLET_TYPE_REMOTE_DEBUG;
                    break;
                default:
                    break;

            }

            storeCallBackInfo.appParam
                    .appId(mpBean.appId)
                    .frameworkPath(frameWorkPath)
                    .packageJson(packageJson)
                    .appVersion(mpBean.appPackageMd5)
                    .appAvatar(appAvatar)
                    .appTitle(mpBean.appName)
                    .appletType(appletType)
                    .startParams(new AppletInfo.StartParams(page, param));

            // Debug info is attached only when both values came from a scan URL carrying
            // proxyServerWSUrl and channelId.
            if (!TextUtils.isEmpty(channelId) & !TextUtils.isEmpty(serverUrl)) {
                storeCallBackInfo.appParam.debugInfo(channelId, serverUrl);
            }


            //回调
            onStoreReadyListener.onSuccess(storeCallBackInfo);
        }
    }

    //获取token值，获取后重新开始启动流程
    private void getToken() {
        // The retry depends on the listener calling updateToken; if it never does, the launch just
        // stops after the END map.
        if (tokenListener != null) {
            tokenListener.getToken(new ILoginCallBack() {
                @Override
                public void updateToken(String accessToken) {
                    //设置token值
                    setLocalToken(mContext, accessToken);
                    //重新开始
                    startPrepare();
                }
            });
        } else {
            StoreNetHelper.getShopNetHelper().mpError(ERROR_NET_INFO, "token invalid", mOnStoreReadyListener);
        }
    }

    //=================存储token=================

    /**
     * 存储token值
     *
     * @param context
     * @param value
     */
    private void setLocalToken(Context context, String value) {
        // A null token is ignored, so the previously cached token stays in place.
        if (null != value) {
            Cache.get(context).putString(ACCESS_TOKEN, value);
        }
    }

    /**
     * 获取token值
     *
     * @param context
     * @return
     */
    private String getLocalToken(Context context) {
        // Reads the value stored by setLocalToken under the same ACCESS_TOKEN key in the Cache
        // store.
        return Cache.get(context).getString(ACCESS_TOKEN);//调用getString，获取缓存值
    }


}
