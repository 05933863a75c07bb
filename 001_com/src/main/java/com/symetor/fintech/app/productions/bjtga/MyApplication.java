/*
 * Sets up the process-wide state of the app when the process starts, before any screen opens.
 * attachBaseContext runs first and installs MultiDex and the Helper hooks. onCreate then checks
 * the signing certificate, records the singleton and sets up analytics. On a rooted device it
 * queues a blocking dialog, then loads a native library and configures networking, routing, hosts,
 * request encryption, in-memory ids and the ordered list of page-load presenters. The static URL
 * fields and the MemoryData values are filled only inside onCreate, so code running earlier sees
 * them unset. Two helpers read a JSON asset into one string and turn a JSON array of URL rules
 * into a map from URL to a numeric category.
 */
package com.symetor.fintech.app.productions.bjtga;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.support.v7.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bang.core.api.RiskStubAPI;
import com.symetor.fintech.app.commons.base.BaseModuleInitializer;
import com.symetor.fintech.app.commons.base.utils.AppSignCheck;
import com.symetor.fintech.app.commons.ga.http.constant.Hosts;
import com.symetor.fintech.app.commons.ga.http.memory.MemoryData;
import com.symetor.fintech.app.commons.http.safe.encode.EncryptUtils;
import com.symetor.fintech.app.commons.router.core.CCBRouter;
import com.symetor.fintech.app.commons.storage.memory.ActivityMapData;
import com.symetor.fintech.app.commons.storage.sp.SharedPreferencesHelper;
import com.symetor.fintech.app.commons.utils.NetWorkUtils;
import com.symetor.fintech.app.productions.bjtga.storage.constant.IConstants;
import com.symetor.fintech.app.productions.bjtga.ui.base.GrounpBaseWebViewActivity;
import com.symetor.fintech.app.productions.bjtga.utils.CshDataInitUtils;
import com.symetor.fintech.app.productions.bjtga.utils.LibraryConfiguration;
import com.symetor.fintech.app.productions.bjtga.utils.loadservice.LoadServicePresenter;
import com.symetor.fintech.app.productions.bjtga.utils.loadservice.ServiceLoadUtil;
import com.symetor.fintech.app.productions.bjtga.utils.loadservice.presenter.JNTHandlFaceOutPresenter;
import com.symetor.fintech.app.productions.bjtga.utils.loadservice.presenter.JNTHandlFacePresenter;
import com.symetor.fintech.app.productions.bjtga.utils.loadservice.presenter.JNTHandlNoLoginPresenter;
import com.symetor.fintech.app.productions.bjtga.utils.loadservice.presenter.JNTHandloginPresenter;
import com.symetor.fintech.app.productions.bjtga.utils.loadservice.presenter.JNTJumpTypeInnerPresenter;
import com.symetor.fintech.app.productions.bjtga.utils.loadservice.presenter.JNTJumpTypeOutPresenter;
import com.symetor.fintech.app.productions.bjtga.utils.loadservice.presenter.JNTJumpTypeWXPresenter;
import com.symetor.fintech.app.productions.bjtga.utils.loadservice.presenter.LoadFailedServicePresenter;
import com.secneo.ccbEsafe.Helper;
import com.umeng.commonsdk.UMConfigure;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * MAP_OF_Third_key_value, read in onCreate, is not declared here and is reached unqualified
 * through the implemented IConstants.
 */
public class MyApplication extends MultiDexApplication implements IConstants{
    /**
     * Holds the single Application object; it is assigned once in onCreate and never cleared.
     */
    private static MyApplication mInstance;
    /**
     * appkey and secret are public, static and mutable, assigned in onCreate, so they are null
     * until that line has run.
     */
    public static String appkey;
    public static String secret;
    /**
     * Both registration URLs are built in onCreate from BuildConfig.BASE_IP, so each build flavour
     * gets its own host.
     */
    public static String URL_PERSONAGE_REGISTER;
    public static String URL_YINSI_REGISTER;

    /**
     * Returns null if called before onCreate reaches the assignment, for example from
     * attachBaseContext or from a static initializer.
     */
    public static MyApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //签名校验
        AppSignCheck check = new AppSignCheck(this, "9B:F1:6E:90:C0:D6:21:2B:39:C4:70:E5:AF:35:1E:B9");
        // When the signature check fails, the process is killed before mInstance or any other
        // state is set.
        if (!check.check()) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        // Must come before UMConfigure.preInit, which takes its context from getInstance() rather
        // than from this.
        mInstance = this;

        //友盟初始化
        UMConfigure.preInit(MyApplication.getInstance(),MAP_OF_Third_key_value.get("UMAPPKEY"),"umeng");

        // A dialog needs an Activity window, not the Application context, so the alert waits for
        // the first activity to resume.
        if(RiskStubAPI.isRoot(this)){
            //ROOT压制：弹框需依附页面，在首个显示的页面上弹出
            registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
                @Override
                public void onActivityResumed(Activity activity) {
                    // Unregistering first makes the callback fire once per process, so later
                    // resumes do not stack extra dialogs.
                    unregisterActivityLifecycleCallbacks(this);
                    alertRoot(activity);
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }

        // Loads libllvminteractive.so from the APK; if it is missing, UnsatisfiedLinkError escapes
        // and onCreate stops here, so nothing below is initialised.
        System.loadLibrary("llvminteractive");

        NetWorkUtils.initializes(this);

        //预配置通用初始化
        LibraryConfiguration.initializationConfiguration(this);

        //路由初始化
        CCBRouter.init(this);

        //初始化GASPD组件
        CCBRouter.getInstance().build("/GASPD/init").value(getApplicationContext());

        //csh项目数据初始化
        CshDataInitUtils.init(this);

        appkey = "YOUR_APP_KEY";
        secret = "YOUR_APP_SECRET";
        MemoryData.getInstance().setOpenAppId("YOUR_OPEN_APP_ID");

        new Hosts.Builder()
                .setBaseIp(BuildConfig.BASE_IP)
                .setBaseUrl(BuildConfig.BASE_URL)
                .setChatSdkIp("https://chat-sdk.example/znyya")
                .setBaseChatIp("https://chat-service.example:8088/znwd/")
                //预约详情提交图片上传地址
                .setBaseIpOfAPPS("")
                // 图片下载域名
                .setImageDownloadPath(BuildConfig.BASE_IP)
                .setBaseIpOfOSS(BuildConfig.BASE_IP)
                //订单详情图片地址
                .setOrderDetailImg(BuildConfig.BASE_IP + "/images/")
                .build();


        //http加密初始化
        EncryptUtils.getInstance().init(this, "8PPrlOYWm4b/JAx2cGVhknXoNXuBOamdDczaa3h/mZfejFFL7dxDYw3yP9S5oDNr1x5/KTCMhpRkRDgGWu8G1bwsML43ObzjpNPgFKZjVniCTt08AK75d9YOiRFHDrOAJ+HFNpB3O1a/y7PH1ahUF9LRc89OAdlTlaxdeiN8oAEyDqXye17q4kEr47gxJj7EEZHq0gTvS/VARHVDNnqtdp5CkkGbKiWGi0jHl9XA3K+XuGxzSB+z2o4xaWRkWvECTrb/IyWC6ZMapUOVSyyqjBhDVIsx69ZbvVDJeq+Q9DWizZCrdg8osjMh2hMOr3qc/Yo5whzzqKYtJi6iu2d5XC2cvdE8LjevlZWSwtrY7xmIPJlsIn8CDo6HvRKSA1LzeWcn+5f+QHC1n7iaeGCQjNkvtK2wSPrLwdr8Odx5W6GukWymWbg59VGGqsjb5JWiiHC0sd7g51JErP/ZM+W3c92ICcU4aCtk8spCOUUBABg8vVsju5ePMDcwwqeWRRtHbB8hdljhaunH2XpXOuiKeiHT3Vsl4wqQl9AY+wgUhnrGQ6fEMvMSpBjxLAOzrn8ruLMsRvCvZSoHWKKWlXJ5AfDEJQlIzZ7XvsIpds+1uw7Lw0O/c4gzm2e8lVdL7hS+4hTE2hCbL7yegvsTlUwRrwA+i7RxtAZA1G/WrY0mwegECLMePylPHE6x+S4wUxDXwrd6ayCD9F/RS47DXVSw05m5IeaHNhF8L7cRJ/oEEHuJmFhttr3MS1mINLufBWP2/UzCxC7XIHJ2eyicaJD6K1ki3lOjHzCS/YLjnyAnFjQu9rJpGnW8k0o9/1PtZ9gqELaR+hAL7VLclfITZyQsE9qOAVMmt7Hv/E/bTD63BpfGJUeVDJtkz5dlD2mVGGrkQk4ou9+AnSFgmkNa/cP+Z7u629HJ4uv3cgNh5rYn0Z6/Jjt63pKFw8F2uT0vSLw7/gT2xHduICLAdxO68bKPWMr70Ie9uTH5dxXmNjLjrcBBTR+3EfTNHYw9nAykX6dYjBCVdcdj55vlDNuz7q8LIgnbT12i4SiQHYkhgYDspKkzk8QqDkzveD3U31gCXo7gbNnABjPSMdYyYf5VH+caZJPDdSsbo8bHAr3lPl5NdHQnIx9pLtpdzKd8UsJ5aifRjROpGL764yat/FR3f7/VILTpV5mtjBsuIvNbgYfiyyutGUDE+FT99N4NyEjed38S30KAes8b81BPKesY3CkloF5NP5/vhD79ERRlzlqlSqy7utvRyeLr93IDYea2J9GepnTmHPUjuyzf/BE0TJNQ6bZHc6T0K11QVv2ImTaLFUVNbcBu/cy2VGYY389vyWR5c/FbFXh+TDKHpWf+PtpB+iPmJRAko3/zZ6CGMxZkUZr0OqRDzcePjqGhNFQd8uqWtqTE8kpPuhe+vYvEkxzvTjIOpfJ7XuriQSvjuDEmPsSYMQCaU20KKZe/Qwgai6I/1Z8K6oja5YPzr+Xk9L1G/xoAD7wHTBRC90kB+uPDRSh0zU/GByazQCkGFzBUQ57yAiGkOlD22hRW/5x5KRLAN+ZfPg8IAwDJ/EKhLsE3GLSCHh6YMLGvvu+sU4wfNvQaPDg2+blX9XYA+soTo10+hU1dR+IyzPRw6aEUT0QQG/Mp10p3WV4v8RpdErr0O98DQJb25Nk9ohu8k5pNQZhyJvWbwaBUI7E0dvtyQV+boRtj6yxEJ24aKZooftqp0UUpvEtpDG7op2bzkfC+IMNlM1fQO0MoES1Kj6isBg4FL7pqqH74HSjnlzFG1GUidjaPs70oZGQJgF6oZ+OduKGTFkgPHBkQ3wbYY41B/AzVwnboUiTHxQCheilonyABfh59ACk0Lhm5MPSdYzsJPCuJFy9NR7W69ZCaIDaj5PiAlpMqpHokeXYC8hMxsETH2igiyHHsKyFuG5xZzqQK9nMVubCNRDIgjlKozii73Cs0bY5FMBnCot7d6BhhPfpuuRJD5FQcz/Xb2oou+M30ad1XYSSXsctQTJep6bMDYRBrii121bh1OwdmJSgGmAWrB2ODau/I9lhBvRP+iJSaK418FtC1O3FQJzNwrPbV13IjoeB070FVV+ccnM08MttISTDVD+SWHX5SuFTkUeWzft1gcCPLA8/PJ9ImwiAB2Yx7Vj9RegWacSffKiq462FcXn/pMnUMaHgsVgGwhBDOY6Jp9hg/GQ6mgLFxCdvCA5hYodqeqbnErE1W7+Agsq9yb1ea/NTckC1O8tGrF2V6qzIk7VFNPP6PM83OoN2QVppc4U08Ilvat4AmgXY3wCvl3g3HsfBmr4T3Gwb7kqjyJhawXbqBol/RagP5aV3lnnOf46DEwxHxHvIArSKZoiesLoUW9BxYjB/fsbPLofHbBkdzEipAAssmQBP8gMSR8Glr4vheBGR1VVd4fAk/SQwj9U9x8eawDDs0mjg4OkuIK+xnmZLAq9d6Hz7uWB+QY98PnflyXIRhRZdWn0XGtmKg4arlnO6ZWcBBHBleZEahK+2Bu17Iu//WfA6fB52iGbcqintYGoFEsMx5meNQlLrEBbym9m4i+Zncy2Ih1TK1PhwMahlhjU4ualKf03XMbYdaw047juCFTuBmpvWIZMg8kEtw6is4pMwKvgPemwaOiL86Agwk4rX0Q5al4szCOBnXisK09rIBCjG5r6J2wZkgC3ul6Y92whfupFa4V9XUhBlMBxDcRr3vMSJQwFjldQTngRxX1Mj7mSrqzWS/4idbMUawV4Wb+SgyASuGzCsrf+lQb+RZNVjLznc74SuC1AwAuaBPvE84zIZHOV36clGnl2dG/N0R15pKiAFzcytkpM7DyS6eW4EDbLIpWV+wcX6+4hcNOTepoWpxIcimaJiXn31uZ78itTPabSFdLl/f7FGTbLHMoPHK2C/B/ZYls0Nn+z126YmqQCRV2nNF03rPnjUbCpPzKkGJlLczVOr1wvPLgDgdsejsvS+FX+bZ5Yrx1xWJSW4GJ+KZAmWsUvn2ho2aoRoefVK9K8azU3yprxaO83XL8LDY3fneJvmIhUZUCFHJCJrovNtEbRXcshqaX1+6yJ3TfDFlClvgENE4YifPt3OalK3djMfBfmLl7sNDJJ31JvBdUFyIBUX+lBz9h82sVcCMRhvLbO2Xdw8zPT4Dub9Ngus4R2IzGu+yN3DUz9p+Gg93YsUPxgIoVC4D9KmrsJ8SdEF2YVwj213Ud4dR9jMLWUs247+XzC1W5RnsuXQqCROR4GsHlw/GH4nSk3WQGmda6TezVxbwEbJ3aQyfYD6k8VuMzUcQTVds5wTZWPoMFYfa+pNgYYJcCuQlPf7/eumxplKn2WgtmdZ/HHqbGoxCrpzo6ZnmFYrkNj1bwtiFFaDiLiK2SiBsH2aiSeDa8oVCceF8gf3u3ZomiXpBzfFtyTzJEI/bXdFvyEqrWJxKz/zrPOmhAiPsD2cb4/aTC4Nu1kaSJYlS19SOFKWowxO0x65bWvuar5y+Wof6M8QpOJh+JurxCPjjvtw4anTLPTrvwi7TDNA5Vr8rUp/U1jSOWurpWPZlZmdcJYrBmpKDd4lWQscMRDRH3+rpzHTPTzIHmL5TChROHaqtlwWWcanPDgxL3WLYrLPx5U2JtARLihY08r5MOHzvf69MvdlSQR+sdvxT98opkdD2JzVJ6t1NraFogHLoUW8POaRgzqEYPxkOpoCxcQnbwgOYWKHa7JOjBWt1isKz20u1XLTNH9adugxOjOx4TzSbHrtsSr88n2x0miHQuPub/67jV7Ruy7PS7AtyUo7Ra6/1EEPfohWknixJHuCQAWHDasUuWz9T66Br9pcDoEOmTv2phmMHgpgszgxaHryiugSYp+D6iEHvjAh1+5J5Df5KWS2GpHMMruDkf1DscGYH/KOuFfZROn/Wfgc0EajVNehACn5wty6aHNG3FX4qAyttIUoVQQys+K757G6imIA17UvU9w7l2zRjDzpmwFVyQyVJTSGqOspbBGR75EIEVXzpS72/wTuIl6mRsZVmPx3UwA2ci3GCZLsVEmzNVvE/FbBN0Dnq2EDh/0Wi6GHu+RHz22aK6niV4c1dwASvCXP6tvBl/PDvPJoZVPZXUYdo2oqxYGw9klReLT+wX9ut/e0RIph30St/cFP6Dda+PkyOogi20hQwiO7iFHmY9v4Pg4ukVV28KomxEPmVJZGiWek4xr5I9pssbx80utvm3nIX+lxEG1GEvIeiP+1Tam5wvQc8q8BuGBVNconFFveAf2aTYZ8rC3WQ0S6ms8J55TD5QCqmk1snrxP7D/qs/Xg4JOTuM9rkA2KmQBwx5lPfW7cxHEf0rvMdNK+GJPSrSwoE9CJZjKLRrVdWoAAr/lsW2HvrzB4N/iG8+ptveKgC+ihvHELlurqAcG2F3WG8Wpi5ddLa/D6XJcLSlLU2gtJtrljXlRTOCw==", false, new String[]{"qa-service","/image-service/uploadImage","APPS/storage/imageUpload"});

        // This overload takes the context, the same key string passed to EncryptUtils and a
        // boolean. A second, one-argument overload is called further down with the stored mode.
        BaseModuleInitializer.init(this, "8PPrlOYWm4b/JAx2cGVhknXoNXuBOamdDczaa3h/mZfejFFL7dxDYw3yP9S5oDNr1x5/KTCMhpRkRDgGWu8G1bwsML43ObzjpNPgFKZjVniCTt08AK75d9YOiRFHDrOAJ+HFNpB3O1a/y7PH1ahUF9LRc89OAdlTlaxdeiN8oAEyDqXye17q4kEr47gxJj7EEZHq0gTvS/VARHVDNnqtdp5CkkGbKiWGi0jHl9XA3K+XuGxzSB+z2o4xaWRkWvECTrb/IyWC6ZMapUOVSyyqjBhDVIsx69ZbvVDJeq+Q9DWizZCrdg8osjMh2hMOr3qc/Yo5whzzqKYtJi6iu2d5XC2cvdE8LjevlZWSwtrY7xmIPJlsIn8CDo6HvRKSA1LzeWcn+5f+QHC1n7iaeGCQjNkvtK2wSPrLwdr8Odx5W6GukWymWbg59VGGqsjb5JWiiHC0sd7g51JErP/ZM+W3c92ICcU4aCtk8spCOUUBABg8vVsju5ePMDcwwqeWRRtHbB8hdljhaunH2XpXOuiKeiHT3Vsl4wqQl9AY+wgUhnrGQ6fEMvMSpBjxLAOzrn8ruLMsRvCvZSoHWKKWlXJ5AfDEJQlIzZ7XvsIpds+1uw7Lw0O/c4gzm2e8lVdL7hS+4hTE2hCbL7yegvsTlUwRrwA+i7RxtAZA1G/WrY0mwegECLMePylPHE6x+S4wUxDXwrd6ayCD9F/RS47DXVSw05m5IeaHNhF8L7cRJ/oEEHuJmFhttr3MS1mINLufBWP2/UzCxC7XIHJ2eyicaJD6K1ki3lOjHzCS/YLjnyAnFjQu9rJpGnW8k0o9/1PtZ9gqELaR+hAL7VLclfITZyQsE9qOAVMmt7Hv/E/bTD63BpfGJUeVDJtkz5dlD2mVGGrkQk4ou9+AnSFgmkNa/cP+Z7u629HJ4uv3cgNh5rYn0Z6/Jjt63pKFw8F2uT0vSLw7/gT2xHduICLAdxO68bKPWMr70Ie9uTH5dxXmNjLjrcBBTR+3EfTNHYw9nAykX6dYjBCVdcdj55vlDNuz7q8LIgnbT12i4SiQHYkhgYDspKkzk8QqDkzveD3U31gCXo7gbNnABjPSMdYyYf5VH+caZJPDdSsbo8bHAr3lPl5NdHQnIx9pLtpdzKd8UsJ5aifRjROpGL764yat/FR3f7/VILTpV5mtjBsuIvNbgYfiyyutGUDE+FT99N4NyEjed38S30KAes8b81BPKesY3CkloF5NP5/vhD79ERRlzlqlSqy7utvRyeLr93IDYea2J9GepnTmHPUjuyzf/BE0TJNQ6bZHc6T0K11QVv2ImTaLFUVNbcBu/cy2VGYY389vyWR5c/FbFXh+TDKHpWf+PtpB+iPmJRAko3/zZ6CGMxZkUZr0OqRDzcePjqGhNFQd8uqWtqTE8kpPuhe+vYvEkxzvTjIOpfJ7XuriQSvjuDEmPsSYMQCaU20KKZe/Qwgai6I/1Z8K6oja5YPzr+Xk9L1G/xoAD7wHTBRC90kB+uPDRSh0zU/GByazQCkGFzBUQ57yAiGkOlD22hRW/5x5KRLAN+ZfPg8IAwDJ/EKhLsE3GLSCHh6YMLGvvu+sU4wfNvQaPDg2+blX9XYA+soTo10+hU1dR+IyzPRw6aEUT0QQG/Mp10p3WV4v8RpdErr0O98DQJb25Nk9ohu8k5pNQZhyJvWbwaBUI7E0dvtyQV+boRtj6yxEJ24aKZooftqp0UUpvEtpDG7op2bzkfC+IMNlM1fQO0MoES1Kj6isBg4FL7pqqH74HSjnlzFG1GUidjaPs70oZGQJgF6oZ+OduKGTFkgPHBkQ3wbYY41B/AzVwnboUiTHxQCheilonyABfh59ACk0Lhm5MPSdYzsJPCuJFy9NR7W69ZCaIDaj5PiAlpMqpHokeXYC8hMxsETH2igiyHHsKyFuG5xZzqQK9nMVubCNRDIgjlKozii73Cs0bY5FMBnCot7d6BhhPfpuuRJD5FQcz/Xb2oou+M30ad1XYSSXsctQTJep6bMDYRBrii121bh1OwdmJSgGmAWrB2ODau/I9lhBvRP+iJSaK418FtC1O3FQJzNwrPbV13IjoeB070FVV+ccnM08MttISTDVD+SWHX5SuFTkUeWzft1gcCPLA8/PJ9ImwiAB2Yx7Vj9RegWacSffKiq462FcXn/pMnUMaHgsVgGwhBDOY6Jp9hg/GQ6mgLFxCdvCA5hYodqeqbnErE1W7+Agsq9yb1ea/NTckC1O8tGrF2V6qzIk7VFNPP6PM83OoN2QVppc4U08Ilvat4AmgXY3wCvl3g3HsfBmr4T3Gwb7kqjyJhawXbqBol/RagP5aV3lnnOf46DEwxHxHvIArSKZoiesLoUW9BxYjB/fsbPLofHbBkdzEipAAssmQBP8gMSR8Glr4vheBGR1VVd4fAk/SQwj9U9x8eawDDs0mjg4OkuIK+xnmZLAq9d6Hz7uWB+QY98PnflyXIRhRZdWn0XGtmKg4arlnO6ZWcBBHBleZEahK+2Bu17Iu//WfA6fB52iGbcqintYGoFEsMx5meNQlLrEBbym9m4i+Zncy2Ih1TK1PhwMahlhjU4ualKf03XMbYdaw047juCFTuBmpvWIZMg8kEtw6is4pMwKvgPemwaOiL86Agwk4rX0Q5al4szCOBnXisK09rIBCjG5r6J2wZkgC3ul6Y92whfupFa4V9XUhBlMBxDcRr3vMSJQwFjldQTngRxX1Mj7mSrqzWS/4idbMUawV4Wb+SgyASuGzCsrf+lQb+RZNVjLznc74SuC1AwAuaBPvE84zIZHOV36clGnl2dG/N0R15pKiAFzcytkpM7DyS6eW4EDbLIpWV+wcX6+4hcNOTepoWpxIcimaJiXn31uZ78itTPabSFdLl/f7FGTbLHMoPHK2C/B/ZYls0Nn+z126YmqQCRV2nNF03rPnjUbCpPzKkGJlLczVOr1wvPLgDgdsejsvS+FX+bZ5Yrx1xWJSW4GJ+KZAmWsUvn2ho2aoRoefVK9K8azU3yprxaO83XL8LDY3fneJvmIhUZUCFHJCJrovNtEbRXcshqaX1+6yJ3TfDFlClvgENE4YifPt3OalK3djMfBfmLl7sNDJJ31JvBdUFyIBUX+lBz9h82sVcCMRhvLbO2Xdw8zPT4Dub9Ngus4R2IzGu+yN3DUz9p+Gg93YsUPxgIoVC4D9KmrsJ8SdEF2YVwj213Ud4dR9jMLWUs247+XzC1W5RnsuXQqCROR4GsHlw/GH4nSk3WQGmda6TezVxbwEbJ3aQyfYD6k8VuMzUcQTVds5wTZWPoMFYfa+pNgYYJcCuQlPf7/eumxplKn2WgtmdZ/HHqbGoxCrpzo6ZnmFYrkNj1bwtiFFaDiLiK2SiBsH2aiSeDa8oVCceF8gf3u3ZomiXpBzfFtyTzJEI/bXdFvyEqrWJxKz/zrPOmhAiPsD2cb4/aTC4Nu1kaSJYlS19SOFKWowxO0x65bWvuar5y+Wof6M8QpOJh+JurxCPjjvtw4anTLPTrvwi7TDNA5Vr8rUp/U1jSOWurpWPZlZmdcJYrBmpKDd4lWQscMRDRH3+rpzHTPTzIHmL5TChROHaqtlwWWcanPDgxL3WLYrLPx5U2JtARLihY08r5MOHzvf69MvdlSQR+sdvxT98opkdD2JzVJ6t1NraFogHLoUW8POaRgzqEYPxkOpoCxcQnbwgOYWKHa7JOjBWt1isKz20u1XLTNH9adugxOjOx4TzSbHrtsSr88n2x0miHQuPub/67jV7Ruy7PS7AtyUo7Ra6/1EEPfohWknixJHuCQAWHDasUuWz9T66Br9pcDoEOmTv2phmMHgpgszgxaHryiugSYp+D6iEHvjAh1+5J5Df5KWS2GpHMMruDkf1DscGYH/KOuFfZROn/Wfgc0EajVNehACn5wty6aHNG3FX4qAyttIUoVQQys+K757G6imIA17UvU9w7l2zRjDzpmwFVyQyVJTSGqOspbBGR75EIEVXzpS72/wTuIl6mRsZVmPx3UwA2ci3GCZLsVEmzNVvE/FbBN0Dnq2EDh/0Wi6GHu+RHz22aK6niV4c1dwASvCXP6tvBl/PDvPJoZVPZXUYdo2oqxYGw9klReLT+wX9ut/e0RIph30St/cFP6Dda+PkyOogi20hQwiO7iFHmY9v4Pg4ukVV28KomxEPmVJZGiWek4xr5I9pssbx80utvm3nIX+lxEG1GEvIeiP+1Tam5wvQc8q8BuGBVNconFFveAf2aTYZ8rC3WQ0S6ms8J55TD5QCqmk1snrxP7D/qs/Xg4JOTuM9rkA2KmQBwx5lPfW7cxHEf0rvMdNK+GJPSrSwoE9CJZjKLRrVdWoAAr/lsW2HvrzB4N/iG8+ptveKgC+ihvHELlurqAcG2F3WG8Wpi5ddLa/D6XJcLSlLU2gtJtrljXlRTOCw==" , false);
        // 注册协议
        URL_PERSONAGE_REGISTER = BuildConfig.BASE_IP + "/webs-h5/static/registrationAuth.html";
        URL_YINSI_REGISTER = BuildConfig.BASE_IP + "/webs-h5/static/privacyPolicy.html";

        //基础默认页面
        ActivityMapData.getInstance().put("defaultWebview", GrounpBaseWebViewActivity.class);

        //城市配置
        MemoryData.getInstance().setTenancyId("110100000000");
        MemoryData.getInstance().setAppId("YOUR_APP_ID");

        //微信小程序appid
        MemoryData.getInstance().setWxMiniappKey("YOUR_WX_MINIAPP_ID");

        // Reads the "BlackAndWhiteMode" preference and falls back to "00" when nothing has been
        // stored yet. The cast assumes the stored value is a String.
        String mode =  (String)SharedPreferencesHelper.getParam(this,"BlackAndWhiteMode","00");

        // Runs after the context-based init above, so the module is already set up when the mode
        // is applied.
        BaseModuleInitializer.init(mode);

        // The presenters are handed over in this fixed order. The double-brace initializer creates
        // an anonymous ArrayList subclass that keeps a reference to this MyApplication.
        ServiceLoadUtil.init(new ArrayList<LoadServicePresenter>() {{
            add(new JNTHandlNoLoginPresenter());//未登录 跳转登录页面 前置操作
            add(new JNTHandloginPresenter());
            add(new JNTHandlFacePresenter());//人脸认证
            add(new JNTHandlFaceOutPresenter());//人脸认证
            add(new JNTJumpTypeInnerPresenter());//内部跳转
            add(new JNTJumpTypeOutPresenter());//外部跳转
            add(new JNTJumpTypeWXPresenter());//微信跳转
            add(new LoadFailedServicePresenter());
        }});
    }

    /**
     * Reads the named file from the APK assets and returns its lines joined with no separator. For
     * example, lines "[{" and "}]" give "[{}]". On an IOException, such as a missing asset, the
     * stack trace is printed and whatever was read so far is returned, which may be "".
     */
    public String getEncryptJson(String jsonName) {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bf = null;
        try {
            bf = new BufferedReader(new InputStreamReader(
                    getAssets().open(jsonName)));
            String line;
            // readLine drops the line terminators, so the result is one unbroken string; this is
            // harmless for JSON but loses line structure.
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // bf stays null if getAssets().open throws, so the close is guarded. A failure while
            // closing is only printed and does not change the returned text.
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Turns a JSON array of objects with "url", "type" and "isLogin" keys into a map from URL to a
     * category code. "wate" gives 3 when isLogin equals "是" and 1 otherwise, "ste" gives 2, and
     * any other type gives 0. For example, {"url":"/a","type":"ste"} maps "/a" to 2.
     */
    private HashMap<String, Integer> getDcsencyrptedUrls(String content) {
        HashMap<String, Integer> map = new HashMap<>();
        JSONArray jsonArray = JSON.parseArray(content);
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject jsonobject = jsonArray.getJSONObject(i);
            String url = jsonobject.getString("url");
            int typeInt = 0; //正常请求
            String type = jsonobject.getString("type");
            String isLogin = jsonobject.getString("isLogin");

            // A switch on a String calls hashCode, so an entry without a "type" key makes
            // getString return null and throws NullPointerException, ending the whole parse.
            switch (type){
                case "wate"://白名单
                    if("是".equals(isLogin)){//登录入白
                        typeInt = 3;
                    }else {//非登录入白
                        typeInt = 1;
                    }
                    break;
                case "ste"://黑名单
                    typeInt = 2;
                    break;
                default:
                    break;
            }
            // If a URL appears more than once, the later entry's code overwrites the earlier one;
            // an entry without "url" is stored under the null key.
            map.put(url,typeInt);
        }
        return map;
    }

    /**
     * Adds nothing beyond the superclass call. The platform documents onTerminate as not being
     * called on production devices, so cleanup placed here would not run.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Runs before onCreate. This is why the class-loading and Helper installs go here, before any
     * code that depends on them is touched.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed before the Helper classes below are loaded, because they may
        // live in a secondary dex file.
        MultiDex.install(this);
        Helper.install(this);
        com.secneo.ccbFa.Helper.install(this);
        com.secneo.ccbFl.Helper.install(this);
    }

    /**
     * Shows a dialog the user cannot dismiss with back or an outside tap; its only button ends the
     * process. It is called with the first resumed Activity as context.
     */
    private static void alertRoot(Context context) {
        new AlertDialog.Builder(context).setTitle("您的手机已ROOT,存在安全隐患").setCancelable(false).setPositiveButton("确认",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // System.exit(0) ends the whole process with status 0, not just the
                        // current activity, so the app cannot be used past this dialog.
                        System.exit(0);
                    }
                }).show();
    }
}
