/*
 * Exposes the applet container's settings by wrapping one FinAppConfig from the applet client
 * library and forwarding reads and writes to it; the nested store, foreground-service and UI types
 * wrap library objects the same way. Configuration flows one way: a Builder fills a
 * FinAppConfig.Builder, build() turns that into a FinAppConfig, and the package-private
 * constructor wraps the result. getBuilder() goes the other way by wrapping the library builder
 * again so values can be edited, and update() pushes changes through the library's own update
 * call. Each wrapper keeps a single library object in a final field, and the enclosing class reads
 * those fields directly when handing values to the library, so a wrapper is only a view over the
 * object it was built with.
 */
package com.velnotra.platform.jump.engine.fin;

import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.Gravity;

import com.velnotra.platform.jump.core.engine.IEngineConfig;
import com.velnotra.platform.jump.engine.fin.core.policy.AbstractAccountInfoFactory;
import com.velnotra.platform.jump.engine.fin.core.policy.INavigate;
import com.velnotra.platform.jump.engine.fin.view.DefaultLoadingPage;
import com.velnotra.platform.jump.engine.fin.view.IAppletLoadingPage;
import com.velnotra.platform.jump.lib.stats.jump.analysis.StatisticClient;
import com.syvonix.lib.applet.client.FinAppConfig;
import com.syvonix.lib.applet.client.FinStoreConfig;
import com.syvonix.lib.applet.interfaces.NavigateDelegate;
import com.syvonix.lib.applet.modules.offline_package.AbsOfflinePackageFactory;
import com.syvonix.xlog.XLogLevel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 小程序容器运行需要的必要参数配置，目前主要包括SDK访问小程序平台相关接口的参数。尽量使用{@link AppletApi}中提供的API获取、修改相关配置。
 * 建议通过内部的Builder来创建、以便于更好的扩展。
 *
 * @see AppletApi#getAppletConfig()
 * @see AppletApi#setAppletConfig(AppletConfig)
 * @see AppletApi#updateConfig(AppletConfig)
 */
@SuppressWarnings("WeakerAccess")
public class AppletConfig implements IEngineConfig {

    /**
     * 配置MD5加密类型， 默认是MD5加密
     */
    public static final String ENCRYPTION_TYPE_MD5 = "MD5";
    /**
     * 配置SM加密类型
     */
    public static final String ENCRYPTION_TYPE_SM = "SM";
    /**
     * Webview 混合内容模式（http与https混用） 默认 {@link #MIXED_CONTENT_DEFAULT_MODE}。
     * {@link android.os.Build.VERSION_CODES#LOLLIPOP}以下不起作用。可用的值见
     * {@link android.webkit.WebSettings#MIXED_CONTENT_ALWAYS_ALLOW}、
     * {@link android.webkit.WebSettings#MIXED_CONTENT_NEVER_ALLOW}、
     * {@link android.webkit.WebSettings#MIXED_CONTENT_COMPATIBILITY_MODE}
     */
    public static final int MIXED_CONTENT_DEFAULT_MODE = -1;
    /**
     * 支持小程序game端在App内部实现的间隔上报。默认不开启小程序的分段上报能力（间隔=0）。<br> 可自定义实现大于0小于50s的间隔上报
     */
    public static final int APPLET_INTERVAL_UPDATE_MAX_LIMIT = 50;
    /**
     * 最大允许运行几个小程序。注意，当超过最大允许运行的小程序数目限制时，会结束最久没有使用的小程序进程而不是小程序。
     * 换句话说，小程序进程数目超限，小程序不会超限，小程序可以重启，进程重启后小程序会恢复到之前状态（中断的除外）
     */
    public static final int MAX_RUNNING_APPLET = 5;

    /**
     * The only state an AppletConfig has. The setters on this class (setUserId,
     * setEnableScreenShot, setEnableWatermark, setHeader, setNavigateDelegate) write into this
     * object in place, so every holder of the same AppletConfig sees the change without
     * rebuilding.
     */
    private final FinAppConfig finAppConfig;

    //尽量使用{@link Builder#build()}来创建
    AppletConfig(@NotNull FinAppConfig finAppConfig) {
        // Stores the given library config as is, without copying it. Because the constructor is
        // package-private, code outside this package obtains instances only through
        // Builder.build().
        this.finAppConfig = finAppConfig;
    }

    //提供给容器内部使用的，以获取原始数据
    FinAppConfig getFinAppConfig() {
        // Returns the wrapped FinAppConfig itself rather than a copy, so code in this package can
        // read or change library settings that have no accessor on this class.
        return finAppConfig;
    }

    /**
     * 当配置文件变动后，请及时调用相关API更新配置，以免一直使用原始配置。
     * 注意，不是所有配置都能及时生效，只能确保在启动小程序时，所有配置都是最新的
     *
     * @see Builder#update()
     * @see IAppletApi#updateConfig(AppletConfig)
     * @see AppletApi#updateConfig(AppletConfig)
     */
    public void update() {
        // Calls update on the built FinAppConfig. Builder.update() reaches the same library method
        // family, but it acts on the library builder instead.
        finAppConfig.update();
    }

    /**
     * 将配置转换成Builder，以方便二次修改配置信息
     *
     * @return Builder对象
     */
    public Builder getBuilder() {
        // Wraps the library builder through the package-private Builder constructor, which skips
        // the public constructor's defaults: the UI styling, the product identification and the
        // user agent. The new Builder's uaBuilder starts again from the bare engine-version
        // prefix, so a later setCustomWebViewUserAgent("X") on it yields
        // "engineVersion/2.11.2-releaseX" rather than appending to the current user agent.
        return new Builder(finAppConfig.getBuilder());
    }

    /**
     * 获取sdk秘钥，请参考 {@link Builder#setSdkKey(String)}
     *
     * @return key
     */
    public String getSdkKey() {
        // Like the other plain getters that follow, this returns exactly what FinAppConfig holds;
        // no default is substituted and no null check is made here.
        return finAppConfig.getSdkKey();
    }

    /**
     * 获取sdk秘钥标识，请参考 {@link  Builder#setSdkSecret(String)}
     *
     * @return secret
     */
    public String getSdkSecret() {
        return finAppConfig.getSdkSecret();
    }

    /**
     * 获取请求唯一标识，请参考 {@link Builder#setSdkFingerprint(String)}
     */
    public String getSdkFingerprint() {
        return finAppConfig.getSdkFingerprint();
    }

    /**
     * 获取小程序后台地址，请参考 {@link Builder#setApiUrl(String)}
     */
    public String getApiUrl() {
        return finAppConfig.getApiUrl();
    }

    /**
     * 获取apm服务url，请参考{@link Builder#setApmServer(String)}
     */
    public String getApmServer() {
        return finAppConfig.getApmServer();
    }

    /**
     * 获取用户id，请参考{@link Builder#setUserId(String)}
     */
    public String getUserId() {
        return finAppConfig.getUserId();
    }

    /**
     * 更新用户id
     *
     * @param userId 用户id
     */
    public void setUserId(String userId) {
        // Writes straight into the wrapped FinAppConfig instead of going through a Builder, so the
        // new id is visible to every holder of this instance at once.
        finAppConfig.setUserId(userId);
    }

    /**
     * 设置关闭统计功能，小程序运营侧不会收到任何采集数据。需在初始化前设置
     *
     * @param enableStats 是否开启统计功能
     */
    public void setEnableStatistic(boolean enableStats) {
        // Never touches finAppConfig. It calls the static StatisticClient.setClientEnable instead,
        // so the value is not stored in this configuration, is not exposed by any getter here, and
        // is not carried into a Builder by getBuilder().
        StatisticClient.setClientEnable(enableStats);
    }

    /**
     * 是否为调试模式，请参考 {@link Builder#setDebugMode(boolean)}
     */
    public boolean isDebugMode() {
        // Reads the flag set by Builder.setDebugMode; this is separate from getEnableAppletDebug,
        // which comes from the AppletDebugMode setting.
        return finAppConfig.isDebugMode();
    }

    /**
     * 是否默认预加载进程（12秒后），默认为true。当设置为false的时候
     * 请注意手动触发进程预加载 {@link IAppletApi#preNewProcess()}。参考{@link Builder#setEnablePreNewProcess}。
     * @see IAppletApi#preNewProcess
     */
    public boolean isEnablePreNewProcess() {
        return finAppConfig.isEnablePreNewProcess();
    }

    /**
     * 获取ui配置信息
     *
     * @return ui配置
     */
    public FTMpUIConfig getUiConfig() {
        // Creates a new FTMpUIConfig on every call through the package-private constructor. That
        // constructor keeps the library object as given and applies none of the default styling,
        // so edits through the returned wrapper act on whatever object FinAppConfig.getUiConfig()
        // returned.
        return new FTMpUIConfig(finAppConfig.getUiConfig());
    }

    /**
     * 获取扩展信息，请参考 {@link Builder#setApmExtendInfo(Map)}
     *
     * @return 扩展信息
     */
    public Map<String, Object> getApmExtendInfo() {
        return finAppConfig.getApmExtendInfo();
    }

    /**
     * 获取加密类型
     *
     * @return 加密类型
     */
    public String getEncryptionType() {
        return finAppConfig.getEncryptionType();
    }

    /**
     * 禁止获取权限，默认false。若为true，不会请求获取任何权限，若flase 则会在需要的时候才进行权限获取
     */
    public boolean isDisableRequestPermissions() {
        return finAppConfig.isDisableRequestPermissions();
    }

    /**
     * Returns the domain list given to Builder.setNeedToRemoveCookiesDomains, as FinAppConfig
     * holds it; this getter makes no copy.
     */
    public List<String> getNeedToRemoveCookiesDomains() {
        return finAppConfig.getNeedToRemoveCookiesDomains();
    }

    /**
     * 是否关闭TBS，默认false，请参考{@link Builder#setDisableTbs}
     */
    public boolean isDisableTbs() {
        return finAppConfig.isDisableTbs();
    }

    /**
     * Returns the full user agent that the Builder assembled: the engine-version prefix from
     * uaBuilder followed by any custom text. For example, after setCustomWebViewUserAgent("ABC")
     * it reads "engineVersion/2.11.2-releaseABC", and a Builder that never set one yields just the
     * prefix.
     */
    public String getCustomWebViewUserAgent() {
        return finAppConfig.getCustomWebViewUserAgent();
    }

    /**
     * 获取Webview 混合内容模式（http与https混用） 缺省为 {@link #MIXED_CONTENT_DEFAULT_MODE}。超出level{@link android.os.Build.VERSION_CODES#LOLLIPOP}以下不起作用。可用的值见
     * {@link android.webkit.WebSettings#MIXED_CONTENT_ALWAYS_ALLOW}、
     * {@link android.webkit.WebSettings#MIXED_CONTENT_NEVER_ALLOW}、
     * {@link android.webkit.WebSettings#MIXED_CONTENT_COMPATIBILITY_MODE}
     *
     * @return webview的混合内容模式
     */
    public int getWebViewMixedContentMode() {
        // The default of -1 lies outside the WebSettings mixed-content constants 0, 1 and 2, so it
        // cannot be confused with an explicit choice of ALWAYS_ALLOW, NEVER_ALLOW or
        // COMPATIBILITY_MODE.
        return finAppConfig.getWebViewMixedContentMode();
    }

    /**
     * 获取小程需要分段上报限间隔，单位：ms
     * 当值为0的时候，表示不开启分段上报，只在有game事件的时候进行上报
     * 当大于0的时候，表示开启了分段上报
     * 当小于0的时候，默认不开启分段上报=0
     */
    public int getAppletIntervalUpdateLimit() {
        // Returned as stored. Neither this getter nor Builder.setAppletIntervalUpdateLimit
        // compares the value with zero or with APPLET_INTERVAL_UPDATE_MAX_LIMIT.
        return finAppConfig.getAppletIntervalUpdateLimit();
    }

    /**
     * @return 最大允许运行的小程序数目
     */
    public int getMaxRunningApplet() {
        // Returned as FinAppConfig holds it. The MAX_RUNNING_APPLET constant is not read by this
        // getter or by Builder.setMaxRunningApplet.
        return finAppConfig.getMaxRunningApplet();
    }

    /**
     * 获取多门店信息
     *
     * @return 门店信息
     */
    public List<FTMpStoreConfig> getFinStoreConfigs() {
        // Builds a fresh list on each call, so adding to or removing from the result does not
        // change the stores inside FinAppConfig.
        List<FTMpStoreConfig> list = new ArrayList<>();
        // The loop below needs this list to be non-null; an empty list gives an empty result.
        List<FinStoreConfig> tempList = finAppConfig.getFinStoreConfigs();
        for (FinStoreConfig finStoreConfig : tempList) {
            // Uses the package-private constructor, which wraps the existing FinStoreConfig rather
            // than building a new one from keys and URLs.
            list.add(new FTMpStoreConfig(finStoreConfig));
        }
        return list;
    }


    /**
     * Wraps the library's foreground-service settings in a new object on each call. The wrapper
     * has no getters, so the result is only useful for handing back to
     * Builder.setFTMpForegroundServiceConfig.
     */
    public FTMpForegroundServiceConfig getForegroundServiceConfig() {
        return new FTMpForegroundServiceConfig(finAppConfig.getForegroundServiceConfig());
    }

    /**
     * 获取是否小程序关闭后仍保持同步通信，默认false，进程间不保持通信
     *
     * @return 是否保持进程间通信
     */
    public boolean isBindAppletWithMainProcess() {
        return finAppConfig.isBindAppletWithMainProcess();
    }

    /**
     * 获取容器bg、前后切换里杀死小程序的返回弹窗。
     * 当返回string不为null时主动弹窗，当返回null容器按默认方式处理bg、图标朦层效果
     *
     * @return 提醒弹窗内容
     */
    public String getKillAppletProcessNotice() {
        // The result is passed through unchanged, so the null versus non-null distinction
        // described above reaches the caller intact.
        return finAppConfig.getKillAppletProcessNotice();
    }

    /**
     * 修改小程序名称，默认为小程序
     */
    public String getAppletText() {
        return finAppConfig.getAppletText();
    }

    /**
     * 是否上传数据压缩，默认false
     *
     * @return true压缩、false不压缩
     */
    public boolean isEnableApmDataCompression() {
        return finAppConfig.isEnableApmDataCompression();
    }

    /**
     * 禁止获取监管信息，默认false
     *
     * @return 监管信息
     */
    public boolean isDisableGetSuperviseInfo() {
        return finAppConfig.isDisableGetSuperviseInfo();
    }

    /**
     * 是否自动授权，默认false
     *
     * @return 自动授权
     */
    public boolean isAppletAutoAuthorize() {
        return finAppConfig.isAppletAutoAuthorize();
    }

    /**
     * 获取
     *
     * @return 是否debug
     */
    public boolean getEnableAppletDebug() {
        // Returns a boolean, although the Builder stores one of three AppletDebugMode values
        // (enable, disable, forbidden). How the forbidden mode maps onto this boolean is decided
        // inside FinAppConfig.
        return finAppConfig.getEnableAppletDebug();
    }

    /**
     * 是否启优截屏，默认true
     *
     * @return 是否开起截屏
     */
    public boolean isEnableScreenShot() {
        // The Javadoc states the default is true; this getter only relays the stored value.
        return finAppConfig.isEnableScreenShot();
    }

    /**
     * 设置启优截屏
     *
     * @param enableScreenShot 是否开起截屏
     */
    public void setEnableScreenShot(boolean enableScreenShot) {
        // Changes the wrapped config in place, unlike most options here, which can only be set
        // through the Builder before build().
        finAppConfig.setEnableScreenShot(enableScreenShot);
    }

    /**
     * 是否启用水印，默认false
     *
     * @return 是否开起水印
     */
    public boolean isEnableWatermark() {
        // Turns only the feature on or off; per the Builder's Javadoc, the watermark content
        // itself is configured in the applet back end.
        return finAppConfig.isEnableWatermark();
    }

    /**
     * 设置启用水印
     *
     * @param enableWatermark 是否开起水印
     */
    public void setEnableWatermark(boolean enableWatermark) {
        // Writes into the live FinAppConfig, so any holder of this AppletConfig reads the new
        // value on its next call.
        finAppConfig.setEnableWatermark(enableWatermark);
    }

    /**
     * 获取小程序网络请求时，使用的Header，默认network为空。
     *
     * @return header信息
     */
    public Map<String, String> getHeader() {
        // Returns the header map as FinAppConfig holds it; this class neither copies it nor merges
        // it with other headers.
        return finAppConfig.getHeader();
    }

    /**
     * 设置小程序网络请求时，使用的Header。
     * @param map 具体参考{@link Builder#setHeader(Map)}
     */
    public void setHeader(Map<String, String> map) {
        // Passes the map reference directly to FinAppConfig, replacing whatever map getHeader
        // returned before, as far as this class is concerned.
        finAppConfig.setHeader(map);
    }

    /**
     * 返回当前导航代理
     *
     * @return 导航代理
     */
    public INavigate getNavigateDelegate() {
        // INavigate is a subtype of NavigateDelegate here, since the cast result is stored back
        // into a NavigateDelegate variable.
        NavigateDelegate navigateDelegate = finAppConfig.getNavigateDelegate();
        // Only a delegate that implements INavigate is returned. A plain NavigateDelegate
        // installed elsewhere, or no delegate at all, gives null, so callers must handle null.
        if (navigateDelegate instanceof INavigate) {
            navigateDelegate = (INavigate) navigateDelegate;
        } else {
            navigateDelegate = null;
        }
        // This cast cannot fail, because at this point the variable is either null or an
        // INavigate.
        return (INavigate) navigateDelegate;
    }

    /**
     * 设置导航代理，默认提供一个导航代理{@link FDefaultNavigateDelegate}
     *
     * @param navigate 导航代理
     */
    public void setNavigateDelegate(INavigate navigate) {
        // Accepts only INavigate, so a delegate set here passes the instanceof check in
        // getNavigateDelegate, provided FinAppConfig returns the same object.
        finAppConfig.setNavigateDelegate(navigate);
    }

    /**
     * 获取页面数限制，可通过该数值设置页面返回性能体验更友好（需要自定义转场动画并与该值搭配使用），暂不建议修改，默认值为5
     */
    public int getPageCountLimit() {
        // The matching Builder setter is private, so from outside AppletConfig this limit can only
        // be read.
        return finAppConfig.getPageCountLimit();
    }

    /**
     * 获取浮窗模式，默认为false
     *
     * @return boolean 是否展示浮窗模式
     */
    public boolean isFloatModel() {
        // Neither this class nor its Builder has a setter for this flag.
        // FTMpFloatWindowConfig.setFloatMode writes a floatMode field on the UI config's
        // float-window settings instead.
        return finAppConfig.isFloatModel();
    }

    /**
     * Returned as a String, although Builder.setXLogDir takes a File.
     */
    public String getXLogDir() {
        return finAppConfig.getXLogDir();
    }


    /**
     * Log日志级别，如果设置高于实际传入的level，则该次的log日志会被忽略。
     */
    public enum LogLevel {
        /**
         * Each constant carries the matching XLogLevel, ordered from the most verbose level down
         * to NONE, so setLogLevel can hand the library its own type.
         */
        VERBOSE(XLogLevel.LEVEL_VERBOSE),
        DEBUG(XLogLevel.LEVEL_DEBUG),
        INFO(XLogLevel.LEVEL_INFO),
        WARNING(XLogLevel.LEVEL_WARNING),
        ERROR(XLogLevel.LEVEL_ERROR),
        NONE(XLogLevel.LEVEL_NONE);

        /**
         * Stored per constant, so the mapping needs no switch and stays fixed for the enum's
         * lifetime.
         */
        private final XLogLevel level;

        LogLevel(XLogLevel level) {
            this.level = level;
        }

        /**
         * Package-private, so only code in this package, such as Builder.setLogLevel, reads the
         * library level.
         */
        XLogLevel getLevel() {
            return level;
        }
    }

    /**
     * A fluent builder: every setter forwards to the wrapped FinAppConfig.Builder and returns
     * this, so calls can be chained, and build() hands the accumulated library state to a new
     * AppletConfig.
     */
    public static class Builder {
        /**
         * The library builder that all values end up in. It is final, so a given Builder always
         * fills the same FinAppConfig.Builder, even after build().
         */
        private final FinAppConfig.Builder builder;
        /**
         * Holds the user-agent text built so far. It starts as "engineVersion/2.11.2-release"
         * (String.format puts "2.11.2" at %1$s) and only grows, because setCustomWebViewUserAgent
         * appends to it and nothing resets it.
         */
        private final StringBuilder uaBuilder = new StringBuilder(String.format("engineVersion/%1$s-release", "2.11.2"));

        //使用Builder.build()创建对象
        public Builder() {
            // The library builder must be created first, because each of the following calls
            // writes into it.
            builder = new FinAppConfig.Builder();
            // Applies the default styling from the public FTMpUIConfig constructor, so a Builder
            // that never calls setFTMpUIConfig still produces the themed navigation bar, capsule
            // and home button.
            setFTMpUIConfig(new FTMpUIConfig());
            // A fixed product identification; no public setter on this Builder changes it.
            builder.setProductIdentification("Jump");
            // Passing null appends nothing but still writes the prefix-only user agent, so every
            // Builder made this way sends the engine-version prefix even if
            // setCustomWebViewUserAgent is never called.
            setCustomWebViewUserAgent(null);
        }

        /**
         * Used by getBuilder() to edit an existing configuration. None of the public constructor's
         * defaults are applied here, and uaBuilder starts again from the bare prefix.
         */
        Builder(FinAppConfig.Builder builder) {
            this.builder = builder;
        }

        /**
         * @param sdkKey：需要配置项，初始化SDK的时候需要使用该参数，与sdkSecret形成一对最小粒度的身份标识。
         * @return builder
         */
        public Builder setSdkKey(@NotNull String sdkKey) {
            // Forwarded as is. @NotNull documents the expectation, but this method makes no null
            // check of its own; the same holds for the other @NotNull setters below.
            builder.setSdkKey(sdkKey);
            return this;
        }

        /**
         * @param sdkSecret：需要配置项，sdkKey对应的秘钥。在内部将根据sdkKey来获取对应的secret，进而才能完成相关请求。
         * @return builder
         */
        public Builder setSdkSecret(@NotNull String sdkSecret) {
            builder.setSdkSecret(sdkSecret);
            return this;
        }

        /**
         * @param sdkFingerprint：需要配置，随着sdkKey一起提供。在执行相关请求的时候会作为请求的唯一标识，
         *                     如果识别到sdkKey相同的请求在短时间内发起多次，则只会执行其中一次。防止重复的请求发起。若不需要，可为空。
         * @return builder
         */
        public Builder setSdkFingerprint(@NotNull String sdkFingerprint) {
            builder.setSdkFingerprint(sdkFingerprint);
            return this;
        }

        /**
         * @param apiUrl：需要配置项，小程序的后台具体api访问的地址。sdkKey发生变化时，需要更新该地址。
         * @return builder
         */
        public Builder setApiUrl(@NotNull String apiUrl) {
            builder.setApiUrl(apiUrl);
            return this;
        }

        /**
         * @param apmServer：可选配置项，apm服务的访问url,如果不是APM定制需求,则无需设置该参数
         * @return builder
         */
        public Builder setApmServer(@NotNull String apmServer) {
            builder.setApmServer(apmServer);
            return this;
        }

        /**
         * @param apiPrefix：可选配置项，与apiUrl搭配使用，如果设置了该参数的话，则最终的访问路径是：apiUrl + apiPrefix
         * @return builder
         */
        public Builder setApiPrefix(@NotNull String apiPrefix) {
            // Per the Javadoc, the final request path is apiUrl followed by apiPrefix; no
            // separator is added in this class.
            builder.setApiPrefix(apiPrefix);
            return this;
        }

        /**
         * 设置多门店
         *
         * @param ftmStoreConfigs 门店配置
         * @return builder
         */
        public Builder setFinStoreConfigs(@NotNull List<FTMpStoreConfig> ftmStoreConfigs) {
            // Collects the unwrapped library store objects into a new list, so later changes to
            // the caller's list do not reach the library builder.
            List<FinStoreConfig> finStoreConfigs = new ArrayList<>();
            finStoreConfigs.clear();
            for (FTMpStoreConfig ftMpStoreConfig : ftmStoreConfigs) {
                // Reads the private field directly, which the enclosing class allows. Order is
                // kept, an empty input gives an empty store list, and a null element throws
                // NullPointerException here.
                finStoreConfigs.add(ftMpStoreConfig.finStoreConfig);
            }
            builder.setFinStoreConfigs(finStoreConfigs);
            return this;
        }

        /**
         * @param userId 用户id
         * @return builder
         */
        public Builder setUserId(@NotNull String userId) {
            builder.setUserId(userId);
            return this;
        }

        /**
         * @param debug：可选配置项，是否为调试模式，调试模式下会打印相关的日志信息，收集信息将会更加完整。正式上线需要设置为false，否则会影响小程序的性能。
         * @return builder
         */
        public Builder setDebugMode(boolean debug) {
            builder.setDebugMode(debug);
            return this;
        }

        /**
         * @param isEnablePreNewProcess 是否默认预加载进程（12秒后），默认为true。当设置为false的时候
         * 请注意手动触发进程预加载 {@link IAppletApi#preNewProcess()}
         * @return builder
         * @see IAppletApi#preNewProcess
         */
        public Builder setEnablePreNewProcess(boolean isEnablePreNewProcess) {
            builder.setEnablePreNewProcess(isEnablePreNewProcess);
            return this;
        }

        /**
         * @param ftMpUIConfig：可选配置项，小程序ui配置相关。
         * @return builder
         */
        public Builder setFTMpUIConfig(FTMpUIConfig ftMpUIConfig) {
            // Hands over the inner UIConfig object itself rather than a copy. A null argument
            // throws NullPointerException when its field is read.
            builder.setUiConfig(ftMpUIConfig.uiConfig);
            return this;
        }

        /**
         * @param apmExtendInfo：可选配置项，扩展信息。将会带入到容器内部专用函数，以便来触发APM上报。
         * @return builder
         */
        public Builder setApmExtendInfo(Map<String, Object> apmExtendInfo) {
            builder.setApmExtendInfo(apmExtendInfo);
            return this;
        }

        /**
         * 数据传输加密类型：MD5、SM，默认MD5
         *
         * @return builder
         */
        public Builder setEncryptionType(@NotNull String encryptionType) {
            // The expected values are ENCRYPTION_TYPE_MD5 or ENCRYPTION_TYPE_SM; the string is
            // forwarded without being checked against them.
            builder.setEncryptionType(encryptionType);
            return this;
        }

        /**
         * 是否加密从服务器下载的数据，默认false
         *
         * @param encryptServerData 是否加密
         * @return builder
         */
        public Builder setEncryptServerData(boolean encryptServerData) {
            builder.setEncryptServerData(encryptServerData);
            return this;
        }

        /**
         * 禁止获取权限，默认false。若为true，不会请求获取任何权限，若flase 则会在需要的时候才进行权限获取
         *
         * @param disableRequestPermissions ：是否禁止获取权限
         * @return builder
         */
        public Builder setDisableRequestPermissions(boolean disableRequestPermissions) {
            builder.setDisableRequestPermissions(disableRequestPermissions);
            return this;
        }

        /**
         * webview销毁时需要删除的cookies域名列表
         *
         * @return builder
         */
        public Builder setNeedToRemoveCookiesDomains(List<String> needToRemoveCookiesDomains) {
            builder.setNeedToRemoveCookiesDomains(needToRemoveCookiesDomains);
            return this;
        }

        /**
         * 是否关闭TBS，默认false
         *
         * @param disableTbs:是否关闭
         * @return builder
         */
        public Builder setDisableTbs(boolean disableTbs) {
            builder.setDisableTbs(disableTbs);
            return this;
        }

        /**
         * 如果需要将CPID参数加到Webview的UserAgent的话，请在小程序初始化之前设置
         *
         * @param customWebViewUserAgent UA参数
         * @return builder
         */
        public Builder setCustomWebViewUserAgent(String customWebViewUserAgent) {
            // TextUtils.isEmpty treats null and "" alike, so either one leaves the text unchanged.
            if (!TextUtils.isEmpty(customWebViewUserAgent)) {
                // Appends with no separator, and repeated calls accumulate: calling with "A" and
                // then "B" gives "engineVersion/2.11.2-releaseAB".
                uaBuilder.append(customWebViewUserAgent);
            }
            // The whole accumulated string is written on every call, so the library builder always
            // holds the latest full user agent.
            builder.setCustomWebViewUserAgent(uaBuilder.toString());
            return this;
        }

        /**
         * 设置Webview 混合内容模式（http与https混用） 默认 {@link #MIXED_CONTENT_DEFAULT_MODE}。
         * {@link android.os.Build.VERSION_CODES#LOLLIPOP}以下不起作用。可用的值见
         * {@link android.webkit.WebSettings#MIXED_CONTENT_ALWAYS_ALLOW}、
         * {@link android.webkit.WebSettings#MIXED_CONTENT_NEVER_ALLOW}、
         * {@link android.webkit.WebSettings#MIXED_CONTENT_COMPATIBILITY_MODE}
         *
         * @param webViewMixedContentMode mixedContent信息
         * @return builder
         */
        public Builder setWebViewMixedContentMode(int webViewMixedContentMode) {
            // Forwarded unchanged. Leaving it unset keeps MIXED_CONTENT_DEFAULT_MODE, per the
            // Javadoc.
            builder.setWebViewMixedContentMode(webViewMixedContentMode);
            return this;
        }

        /**
         * APP内部支持分段上报间隔时间，<br> 通过设置num>0来实现在App内部间隔上报，避免上报数据过于频繁。
         *
         * @param appletIntervalUpdateLimit 值
         * @return builder
         */
        public Builder setAppletIntervalUpdateLimit(int appletIntervalUpdateLimit) {
            // Forwarded unchanged: zero, negative and values above
            // APPLET_INTERVAL_UPDATE_MAX_LIMIT all pass through this method alike.
            builder.setAppletIntervalUpdateLimit(appletIntervalUpdateLimit);
            return this;
        }

        /**
         * @param maxRunningApplet :设置最大生存的小程序数目
         * @return builder
         */
        public Builder setMaxRunningApplet(int maxRunningApplet) {
            // Forwarded unchanged; this class applies no bound of its own.
            builder.setMaxRunningApplet(maxRunningApplet);
            return this;
        }

        /**
         * 设置常驻进程配置， 默认开启
         *
         * @param ftMpForegroundServiceConfig ：常驻进程信息
         * @return builder
         */
        public Builder setFTMpForegroundServiceConfig(FTMpForegroundServiceConfig ftMpForegroundServiceConfig) {
            // Unwraps the library object from the wrapper's private field; a null argument throws
            // NullPointerException at this read.
            builder.setForegroundServiceConfig(ftMpForegroundServiceConfig.foregroundServiceConfig);
            return this;
        }

        /**
         * 设置是否让小程序与主进程通信，默认false表示不通信，true表示建立通讯
         *
         * @param bindAppletWithMainProcess 主进程通讯配置
         * @return builder
         */
        public Builder setBindAppletWithMainProcess(boolean bindAppletWithMainProcess) {
            builder.setBindAppletWithMainProcess(bindAppletWithMainProcess);
            return this;
        }

        /**
         * 设置容器bg、前后切换里杀死小程序的返回弹窗。
         * - 为null时：容器按默认方式处理bg、图标朦层样效果
         * - 不为null时：当浫程中的Activity回调AppletApi.appletOnPause()方法时主动弹窗，点击OK会触发killAppletProcess接口。
         * 注意：由于在设置killAppletProcessNotice参数的情况下用户主动杀掉进程（如侧滑卡片或后台点叉号等，并不会回调eecycle()和onPause方法），
         * 此时会中断所有与小程序交互（包括与小程序相关的push提醒）。此情况下若需特殊反馈，请自行监听数据保存，并设计缓存回调持续推送机制。
         *
         * @param killAppletProcessNotice 提醒弹窗内容
         * @return builder
         */
        public Builder setKillAppletProcessNotice(String killAppletProcessNotice) {
            // A null argument is stored like any other value, and the Javadoc gives null its own
            // meaning (default handling), so it should not be replaced with an empty string.
            builder.setKillAppletProcessNotice(killAppletProcessNotice);
            return this;
        }

        /**
         * 修改小程序名称，默认为小程序
         *
         * @param appletText : 标题
         * @return builder
         */
        public Builder setAppletText(String appletText) {
            builder.setAppletText(appletText);
            return this;
        }

        /**
         * 设置是否压缩上传数据，默认false
         *
         * @param enableApmDataCompression : 参考具体说明
         * @return builder
         */
        public Builder setEnableApmDataCompression(boolean enableApmDataCompression) {
            builder.setEnableApmDataCompression(enableApmDataCompression);
            return this;
        }

        /**
         * 设置是否拦截监管数据的上传和请求，默认false
         *
         * @param disableGetSuperviseInfo 是否拦截
         * @return builder
         */
        public Builder setDisableGetSuperviseInfo(boolean disableGetSuperviseInfo) {
            builder.setDisableGetSuperviseInfo(disableGetSuperviseInfo);
            return this;
        }

        /**
         * 设置是否自动授权，默认false
         *
         * @param appletAutoAuthorize 是否自动授权
         * @return builder
         */
        public Builder setAppletAutoAuthorize(boolean appletAutoAuthorize) {
            builder.setAppletAutoAuthorize(appletAutoAuthorize);
            return this;
        }

        /**
         * @param appletDebug Debug是否开启,
         *                    true:开启,
         *                    false:关闭
         * @return builder
         */
        public Builder setEnableAppletDebug(boolean appletDebug) {
            // Maps the boolean onto two of the three AppletDebugMode values. The third, forbidden,
            // can only be reached through setEnableAppletModeForbidden, and both methods write
            // through setAppletDebugMode.
            builder.setAppletDebugMode(appletDebug ? FinAppConfig.AppletDebugMode.appletDebugModeEnable :
                    FinAppConfig.AppletDebugMode.appletDebugModeDisable);
            return this;
        }

        /**
         * 禁止小程序调试模式
         *
         * @return builder
         */
        public Builder setEnableAppletModeForbidden() {
            // Uses the same library setter as setEnableAppletDebug, but with the mode that a
            // boolean cannot express.
            builder.setAppletDebugMode(FinAppConfig.AppletDebugMode.appletDebugModeForbidden);
            return this;
        }


        /**
         * (可选项)默认true  设置是否启优截屏
         *
         * @param enableScreenShot 是否开启截屏
         * @return builder
         */
        public Builder setEnableScreenShot(boolean enableScreenShot) {
            builder.setEnableScreenShot(enableScreenShot);
            return this;
        }

        /**
         * 是否设置水印，注意这里仅仅打开水印的功能，具体的水印内容在小程序后台配置，水印默认开关不开启，需要打开才会使用
         *
         * @param enableWatermark : true(开启水印）false(关闭水印)
         * @return builder
         */
        public Builder setEnableWatermark(boolean enableWatermark) {
            builder.setEnableWatermark(enableWatermark);
            return this;
        }

        /**
         * 请求network包时，需要再请求头添加的header参数
         *
         * @param map ：请求头头文件，需要设置的header对应的键值对
         * @return builder
         */
        public Builder setHeader(Map<String, String> map) {
            builder.setHeader(map);
            return this;
        }

        /**
         * 设置离线包工厂类，{@link AbsOfflinePackageFactory}参考其功能说明
         * @param clazz 离线包工厂类
         * @return builder
         */
        public Builder setOfflinePackageFactory(Class<? extends AbsOfflinePackageFactory> clazz) {
            // Passes the class rather than an instance; creating the factory is left to
            // FinAppConfig.
            builder.setOfflinePackageFactory(clazz);
            return this;
        }

        /**
         * 设置导航代理
         *
         * @param navigate 导航代理{@link INavigate}的实现
         * @return builder
         * @see INavigate
         * @see FDefaultNavigateDelegate
         */
        public Builder setNavigateDelegate(INavigate navigate) {
            // Typed as INavigate, so anything set here can later be returned by
            // AppletConfig.getNavigateDelegate.
            builder.setNavigateDelegate(navigate);
            return this;
        }

        /**
         * 设置页面数限制，可通过该数值设置页面返回性能体验更友好（需要自定义转场动画并与该值搭配使用），暂不建议修改，默认值为5
         *
         * @param pageCountLimit 页面限制值
         * @return builder
         */
        private Builder setPageCountLimit(int pageCountLimit) {
            // Private, so only code inside AppletConfig can call it. getPageCountLimit reads the
            // value it would set.
            builder.setPageCountLimit(pageCountLimit);
            return this;
        }

        /**
         * 设置Log日志级别，如果设置高于实际传入的level，则该次的log日志会被忽略
         *
         * @param logLevel log日志级别，默认为LogLevel.NONE
         * @return Builder builder对象
         */
        public Builder setLogLevel(LogLevel logLevel) {
            // The enum's package-private getLevel supplies the library level. A null logLevel
            // throws NullPointerException before anything is forwarded.
            builder.setLogLevel(logLevel.getLevel());
            return this;
        }

        /**
         * 设置日志输出目录，默认情况为{@link DirectoryManager#getConfigDir()}下的log文件夹
         *
         * @param file 日志输出目录
         * @return builder对象
         */
        public Builder setXLogDir(File file) {
            // Takes a File, whereas AppletConfig.getXLogDir returns a String.
            builder.setXLogDir(file);
            return this;
        }

        public Builder setOfflineAccountInfoFactory(Class<? extends AbstractAccountInfoFactory> accountInfoFactory) {
            // As with setOfflinePackageFactory, a class rather than an instance is handed to the
            // library builder.
            builder.setOfflineAccountInfoFactory(accountInfoFactory);
            return this;
        }

        /**
         * 是否忽略 webview 1.0+ 版本中 证书校验问题
         *
         * @param isIgnore true,false
         * @return builder 对象自己
         */
        public Builder setIgnoreWebviewCertAuth(boolean isIgnore) {
            // The flag is relayed without interpretation; its effect on certificate handling is
            // decided inside FinAppConfig.
            builder.setIgnoreWebviewCertAuth(isIgnore);
            return this;
        }

        /**
         * 设置三方跳转的跳转规则
         *
         * @param schemes 三方跳转功能的scheme数组
         * @return builder
         */
        public Builder setSchemes(String[] schemes) {
            // The array reference is forwarded as given, so later changes to its elements by the
            // caller are not isolated here.
            builder.setSchemes(schemes);
            return this;
        }

        public Builder setLocale(Locale locale) {
            // Forwarded to the library builder; this class keeps no copy of the locale.
            builder.setLocale(locale);
            return this;
        }

        public AppletConfig build() {
            // Builds the library config first and then wraps it. The Builder stays usable
            // afterwards, and further edits go into the same library builder.
            return new AppletConfig(builder.build());
        }

        /**
         * 与{@link AppletConfig#update()}功能一致
         */
        public void update() {
            // Calls update on the library builder, not on any FinAppConfig built from it.
            builder.update();
        }
    }

    /**
     * Holds one FinStoreConfig for the multi-store setup. Builder.setFinStoreConfigs reads the
     * field to pass stores to the library, and getFinStoreConfigs wraps library stores back into
     * this type.
     */
    public static class FTMpStoreConfig {

        /**
         * Final and not exposed through any getter, so only the enclosing class can reach the
         * library object.
         */
        private final FinStoreConfig finStoreConfig;

        /**
         * 构造函数，用来配置多门店的一些信息
         *
         * @param sdkKey            门店sdkkey,与单门店中sdkkey 一致
         * @param sdkSecret         门店密钥，与单门店中sdkSecret一致
         * @param apiServer         后台地址，与单门店中apiUrl 一致
         * @param apmServer         埋点地址，与单门店中apmServer一致
         * @param apiPrefix         后台请求路径，与apiServer一起作用，单门店中可配置
         * @param fingerprint       后台校验指纹，与单门店中fingerprint一致
         * @param cryptType         后台加密的方式 ，与单门店中encryptionType一致
         * @param encryptServerData 是否加密服务器数据，与单门店中encryptServerData一致。
         */
        public FTMpStoreConfig(@NotNull String sdkKey, @NotNull String sdkSecret, @NotNull String apiServer,
                               @NotNull String apmServer, @NotNull String apiPrefix, @NotNull String fingerprint,
                               @NotNull String cryptType, boolean encryptServerData) {
            // The eight values are passed to FinStoreConfig by position, so swapping two Strings,
            // such as apiServer and apmServer, goes undetected here.
            finStoreConfig = new FinStoreConfig(sdkKey, sdkSecret, apiServer, apmServer, apiPrefix, fingerprint, cryptType, encryptServerData);
        }

        /**
         * Wraps a store object that already exists, for getFinStoreConfigs; nothing is rebuilt or
         * validated.
         */
        FTMpStoreConfig(FinStoreConfig finStoreConfig) {
            this.finStoreConfig = finStoreConfig;
        }

    }

    /**
     * Holder for the library's foreground-service settings. Each public constructor builds a new
     * ForegroundServiceConfig, and Builder.setFTMpForegroundServiceConfig reads it back out.
     */
    public static class FTMpForegroundServiceConfig {
        private final FinAppConfig.ForegroundServiceConfig foregroundServiceConfig;

        /**
         * The four-argument form leaves the notification channel values to the library constructor
         * with the matching arguments.
         */
        public FTMpForegroundServiceConfig(boolean runWithForegroundService, int notificationIcon, String notificationTitle, String notificationContent) {
            foregroundServiceConfig = new FinAppConfig.ForegroundServiceConfig(runWithForegroundService, notificationIcon, notificationTitle, notificationContent);
        }

        /**
         * @param runWithForegroundService 是否开启常驻进程通知
         * @param notificationIcon         通知针图标，若为0默认使用app图标
         * @param notificationTitle        通知标题
         * @param notificationContent      通知内容
         * @param notificationChannelId    通知的专属id，其他应用初始化时的id为finogeeks_app_id, 已被占用后将导致设置的notificationTitle等字段都不生效，建议使用完全不同的字符串内容
         * @param notificationChannelName  同上，用作标识限定字段仅适用于Andoid 8.0及以上
         * @param notificationChannelDesc  同上，用作标识限定字段仅适用于Andoid 8.0及以上
         */
        public FTMpForegroundServiceConfig(boolean runWithForegroundService, int notificationIcon, String notificationTitle, String notificationContent, String notificationChannelId, String notificationChannelName, String notificationChannelDesc) {
            // The seven-argument form also passes the channel id, name and description; per the
            // Javadoc, reusing an id that is already taken makes the title and related fields
            // ineffective.
            foregroundServiceConfig = new FinAppConfig.ForegroundServiceConfig(runWithForegroundService, notificationIcon, notificationTitle, notificationContent, notificationChannelId, notificationChannelName, notificationChannelDesc);
        }

        /**
         * Used by AppletConfig.getForegroundServiceConfig to wrap the library's current object
         * without changing it.
         */
        FTMpForegroundServiceConfig(FinAppConfig.ForegroundServiceConfig foregroundServiceConfig) {
            this.foregroundServiceConfig = foregroundServiceConfig;
        }
    }

    /**
     * Wraps a UIConfig. The public constructor builds one with this container's defaults, the
     * package-private constructor wraps an existing one untouched, and every accessor reads or
     * writes that object directly.
     */
    public static class FTMpUIConfig {

        /**
         * [试验性功能] 菜单显示默认配置
         * <p>
         * 开启选项：刷新；关闭选项：转发、关于、调试
         */
        public static final int MORE_MENU_DEFAULT = 0;
        /**
         * [试验性功能] 菜单显示普通配置
         * <p>
         * 开启选项：转发、刷新；关闭选项：关于、调试
         */
        public static final int MORE_MENU_NORMAL = 1;
        /**
         * Final, so a wrapper always views the same UIConfig. The nested capsule, home and
         * float-window wrappers are handed to it by object reference.
         */
        private final FinAppConfig.UIConfig uiConfig;

        public FTMpUIConfig() {
            // Starts from the library's own UIConfig defaults and overrides only the items below;
            // anything not set here keeps the library's value.
            uiConfig = new FinAppConfig.UIConfig();

            //title配置信息
            uiConfig.setNavigationBarTitleTextLayoutGravity(Gravity.CENTER);
            //默认样式
            uiConfig.setNavigationBarTitleTextAppearance(R.style.jump_applet_title);
            //清除背景
            uiConfig.setClearNavigationBarNavButtonBackground(true);
            uiConfig.setHideFeedbackAndComplaints(true);
            //设置加载页面
            uiConfig.setLoadingLayoutCls(DefaultLoadingPage.class);

            // 刷新按钮不隐藏，转发、设置、调试、投诉隐藏
            uiConfig.setHideRefreshMenu(false);
            // Together with the calls around it, this leaves refresh as the only one of these menu
            // entries shown, and hides forward, settings, debug, and feedback and complaints.
            uiConfig.setHideForwardMenu(true);
            uiConfig.setHideSettingMenu(true);
            uiConfig.setHideDebugMenu(true);
            uiConfig.setHideFeedbackAndComplaints(true);

            //胶囊配置信息
            FinAppConfig.UIConfig.CapsuleConfig capsuleConfig = new FinAppConfig.UIConfig.CapsuleConfig();
            //浅色模式显示
            uiConfig.setNavigationBarTitleLightColor(Color.parseColor("#FFFFFF"));
            // The light-mode icons and colors. "#33ffffff" is white with alpha 0x33 (51 of 255,
            // about 20 percent opacity), used for both the capsule border and its divider.
            capsuleConfig.moreLightImage = R.drawable.jump_more_light;
            capsuleConfig.closeLightImage = R.drawable.jump_close_light;
            capsuleConfig.capsuleBorderLightColor = Color.parseColor("#33ffffff");
            capsuleConfig.capsuleDividerLightColor = Color.parseColor("#33ffffff");
            //深色模式显示
            uiConfig.setNavigationBarTitleDarkColor(Color.parseColor("#000000"));
            capsuleConfig.moreDarkImage = R.drawable.jump_more_dark;
            capsuleConfig.closeDarkImage = R.drawable.jump_close_dark;
            // "#1a000000" is black with alpha 0x1a (26 of 255, about 10 percent opacity), used for
            // the dark-mode border and divider.
            capsuleConfig.capsuleBorderDarkColor = Color.parseColor("#1a000000");
            capsuleConfig.capsuleDividerDarkColor = Color.parseColor("#1a000000");
            // The border width of 1 and the corner radius of 20 are floats whose units are
            // interpreted by the library's capsule drawing.
            capsuleConfig.capsuleBorderWidth = 1f;
            capsuleConfig.capsuleCornerRadius = 20f;

            //返回按钮信息
            FinAppConfig.UIConfig.NavHomeConfig navHomeConfig = new FinAppConfig.UIConfig.NavHomeConfig();
            navHomeConfig.darkImage = R.drawable.jump_home_dark;
            navHomeConfig.lightImage = R.drawable.jump_home_light;
            // No border, and "#00000000" has alpha 00, so the home button's background is fully
            // transparent in both modes and only the icon shows.
            navHomeConfig.borderWidth = 0f;
            navHomeConfig.bgDarkColor = Color.parseColor("#00000000");
            navHomeConfig.bgLightColor = Color.parseColor("#00000000");

            // Both sub-configs are attached after their fields are filled. The local references
            // end here, so later edits have to go through getFTMpCapsuleConfig and
            // getNavHomeConfig.
            uiConfig.setCapsuleConfig(capsuleConfig);
            uiConfig.setNavHomeConfig(navHomeConfig);
        }

        /**
         * Wraps an existing UIConfig as given; none of the defaults from the public constructor
         * are applied.
         */
        FTMpUIConfig(FinAppConfig.UIConfig uiConfig) {
            this.uiConfig = uiConfig;
        }

        /**
         * 总是在二级目录显示返回箭头
         */
        public boolean isAlwaysShowBackInDefaultNavigationBar() {
            // Like the accessors that follow, this is a direct read of the matching UIConfig flag,
            // with no caching in the wrapper.
            return uiConfig.isAlwaysShowBackInDefaultNavigationBar();
        }

        /**
         * 总是显示返回箭头
         */
        public void setAlwaysShowBackInDefaultNavigationBar(boolean alwaysShowBackInDefaultNavigationBar) {
            uiConfig.setAlwaysShowBackInDefaultNavigationBar(alwaysShowBackInDefaultNavigationBar);
        }

        /**
         * @return 当前使用{@link TextView}来衬托title文字。
         */
        public int getNavigationBarTitleTextLayoutGravity() {
            return uiConfig.getNavigationBarTitleTextLayoutGravity();
        }

        /**
         * 缺省为(居中){@link Gravity#CENTER}当前使用{@link TextView}来衬托title文字。
         * 如果设置为(居左){@link Gravity#START}，则body可能会遮挡title的一部分
         */
        public void setNavigationBarTitleTextLayoutGravity(int navigationBarTitleTextLayoutGravity) {
            uiConfig.setNavigationBarTitleTextLayoutGravity(navigationBarTitleTextLayoutGravity);
        }

        /**
         * @return 当前使用{@link TextView}来衬托title文字。
         */
        @StyleRes
        public int getNavigationBarTitleTextAppearance() {
            // The public constructor sets R.style.jump_applet_title; a wrapper from the
            // package-private constructor returns whatever the library object holds.
            return uiConfig.getNavigationBarTitleTextAppearance();
        }

        /**
         * 作用范围包括默认导航栏与映射导航栏。
         * 缺省为{@link FinAppConfig.UIConfig#STYLE_DEFAULT} 当前使用{@link TextView}来衬托title文字。
         *
         * @see #setNavigationBarTitleTextLayoutGravity(int)
         */
        public void setNavigationBarTitleTextAppearance(@StyleRes int navigationBarTitleTextAppearance) {
            uiConfig.setNavigationBarTitleTextAppearance(navigationBarTitleTextAppearance);
        }

        /**
         * 作用范围包括默认导航栏与映射导航栏。
         *
         * @return 当值为{@code true} 会消除 {@link R.style#jump_applet_default_navigation_bar_btn}、
         * {@link R.style#jump_applet_default_navigation_bar_nav_btn}原有Button衬托效果。
         */
        public boolean isClearNavigationBarNavButtonBackground() {
            return uiConfig.isClearNavigationBarNavButtonBackground();
        }

        /**
         * 作用范围包括默认导航栏与映射导航栏。
         * 缺省为{@link FinAppConfig.UIConfig#isClearNavigationBarNavButtonBackground()} 为{@code true} 会消除
         * {@link R.style#jump_applet_default_navigation_bar_btn}、
         * {@link R.style#jump_applet_default_navigation_bar_nav_btn}原有Button衬托效果。
         * 则背景不消除。
         */
        public void setClearNavigationBarNavButtonBackground(boolean clearNavigationBarNavButtonBackground) {
            uiConfig.setClearNavigationBarNavButtonBackground(clearNavigationBarNavButtonBackground);
        }

        /**
         * @return 是否隐藏建议和投诉按钮
         */
        public boolean isHideFeedbackAndComplaints() {
            return uiConfig.isHideFeedbackAndComplaints();
        }

        /**
         * 缺省为{@code true}，将不会显示建议和投诉 按钮。
         */
        public void setHideFeedbackAndComplaints(boolean hideFeedbackAndComplaints) {
            uiConfig.setHideFeedbackAndComplaints(hideFeedbackAndComplaints);
        }

        /**
         * @return 目前是默认导航栏中的“关闭”按钮。
         */
        public boolean isHideBackHome() {
            // The Javadoc's default of false is the library's default; the public constructor does
            // not set this flag.
            return uiConfig.isHideBackHome();
        }

        /**
         * 缺省为{@code false} 表示点击“关闭”按钮会退出当前小程序页面。
         */
        public void setHideBackHome(boolean hideBackHome) {
            uiConfig.setHideBackHome(hideBackHome);
        }

        /**
         * Hidden (true) by the public constructor; a plain pass-through to UIConfig.
         */
        public boolean isHideForwardMenu() {
            return uiConfig.isHideForwardMenu();
        }

        public void setHideForwardMenu(boolean hideForwardMenu) {
            uiConfig.setHideForwardMenu(hideForwardMenu);
        }

        /**
         * Hidden (true) by the public constructor; a plain pass-through to UIConfig.
         */
        public boolean isHideSettingMenu() {
            return uiConfig.isHideSettingMenu();
        }

        public void setHideSettingMenu(boolean hideSettingMenu) {
            uiConfig.setHideSettingMenu(hideSettingMenu);
        }

        /**
         * Set to false, meaning shown, by the public constructor; a plain pass-through to
         * UIConfig.
         */
        public boolean isHideRefreshMenu() {
            return uiConfig.isHideRefreshMenu();
        }

        public void setHideRefreshMenu(boolean isHideRefresh) {
            uiConfig.setHideRefreshMenu(isHideRefresh);
        }

        /**
         * Not set by the public constructor, so the library's default applies until it is changed
         * here.
         */
        public boolean isHideTransitionCloseButton() {
            return uiConfig.isHideTransitionCloseButton();
        }

        public void setHideTransitionCloseButton(boolean hideTransitionCloseButton) {
            uiConfig.setHideTransitionCloseButton(hideTransitionCloseButton);
        }

        /**
         * 当值为{@code true} 时，屏幕顶部上拉关闭小程序手势不生效。
         */
        public boolean isDisableSlideCloseAppletGesture() {
            return uiConfig.isDisableSlideCloseAppletGesture();
        }

        /**
         * 当值为{@code true} 时，屏幕顶部上拉关闭小程序手势不生效。
         * 缺省为{@code false}，则屏幕顶部上拉关闭小程序手势生效。
         */
        public void setDisableSlideCloseAppletGesture(boolean disableSlideCloseAppletGesture) {
            uiConfig.setDisableSlideCloseAppletGesture(disableSlideCloseAppletGesture);
        }

        /**
         * [试验性功能] 获取加号按钮的菜单样式
         *
         * @see #MORE_MENU_NORMAL
         * @see #MORE_MENU_DEFAULT
         */
        public int getMoreMenuStyle() {
            // The value is not checked against MORE_MENU_DEFAULT or MORE_MENU_NORMAL in either
            // direction.
            return uiConfig.getMoreMenuStyle();
        }

        /**
         * [试验性功能] 设置加号按钮的菜单样式
         *
         * @param moreMenuStyle 菜单样式可选值：{@link #MORE_MENU_NORMAL}、{@link #MORE_MENU_DEFAULT}
         */
        public void setMoreMenuStyle(int moreMenuStyle) {
            uiConfig.setMoreMenuStyle(moreMenuStyle);
        }


        /**
         * 获取胶囊配置
         */
        public FTMpCapsuleConfig getFTMpCapsuleConfig() {
            // Returns a new wrapper on each call, over the object that UIConfig returns; its
            // setters write directly to that object's public fields.
            return new FTMpCapsuleConfig(uiConfig.getCapsuleConfig());
        }

        /**
         * 设置胶囊配置
         */
        public void setFTMpCapsuleConfig(FTMpCapsuleConfig ftMpCapsuleConfig) {
            // Hands over the inner capsule object; a null argument throws NullPointerException at
            // this field read.
            uiConfig.setCapsuleConfig(ftMpCapsuleConfig.capsuleConfig);
        }

        /**
         * 获取默认返回按钮配置
         */
        public FTMpNavHomeConfig getNavHomeConfig() {
            // Like the capsule getter, this creates a new wrapper each time, and writes through it
            // go to the returned library object.
            return new FTMpNavHomeConfig(uiConfig.getNavHomeConfig());
        }

        /**
         * 设置默认返回按钮配置
         */
        public void setNavHomeConfig(FTMpNavHomeConfig ftMpNavHomeConfig) {
            // Hands over the inner home-button object; a null argument throws NullPointerException
            // at this field read.
            uiConfig.setNavHomeConfig(ftMpNavHomeConfig.navHomeConfig);
        }

        /**
         * The wrapper has setters but no getters, so the current float-window values cannot be
         * read back through it.
         */
        public FTMpFloatWindowConfig getFTMpFloatWindowConfig() {
            return new FTMpFloatWindowConfig(uiConfig.getFloatWindowConfig());
        }

        /**
         * 设置浮窗配置
         */
        public void setFTMpFloatWindowConfig(FTMpFloatWindowConfig floatWindowConfig) {
            // Hands over the inner float-window object; a null argument throws
            // NullPointerException at this field read.
            uiConfig.setFloatWindowConfig(floatWindowConfig.floatWindowConfig);

        }

        /**
         * loading-layout class，IAppletLoadingPage实现类的类名
         */
        public String getLoadingLayoutCls() {
            // Returns a String even though setLoadingLayoutCls takes a Class; the public
            // constructor installs DefaultLoadingPage.
            return uiConfig.getLoadingLayoutCls();
        }

        public void setLoadingLayoutCls(Class<? extends IAppletLoadingPage> loadingLayoutCls) {
            // The bound restricts arguments to types that implement IAppletLoadingPage.
            uiConfig.setLoadingLayoutCls(loadingLayoutCls);
        }

        /**
         * 是否自动适配“开发者选项-启用深色模式”开关的状态
         * true：启用深色模式开关与容器内部深色模式取值一致。在小程序App.cfg中不进行配置即可生效。
         * false：启用深色模式由小程序App.cfg决定。配置项：darkmode可选值：system/dark/light。
         * 当选值为system时，跟随启用深色模式开关打开状态。
         */
        public boolean isAutoAdaptDarkMode() {
            return uiConfig.isAutoAdaptDarkMode();
        }

        /**
         * 是否自动适配“开发者选项-启用深色模式”开关的状态
         * true：启用深色模式开关与容器内部深色模式取值一致。在小程序App.cfg中不进行配置即可生效。
         * false：启用深色模式由小程序App.cfg决定。配置项：darkmode可选值：system/dark/light。
         * 当选值为system时，跟随启用深色模式开关打开状态。
         */
        public void setAutoAdaptDarkMode(boolean isAutoAdaptDarkMode) {
            // The public constructor leaves this flag at the library default.
            uiConfig.setAutoAdaptDarkMode(isAutoAdaptDarkMode);
        }

        /**
         * 获取调试菜单可见性，默认true，代表隐藏调试菜单，false，则设置可见
         *
         * @return 是否隐藏调试菜单
         */
        public boolean isHideDebugMenu() {
            return uiConfig.isHideDebugMenu();
        }

        /**
         * 设置调试菜单可见性，默认true，代表隐藏调试菜单，false，则设置可见
         *
         * @param isHideDebug 是否隐藏调试菜单
         */
        public void setHideDebugMenu(boolean isHideDebug) {
            uiConfig.setHideDebugMenu(isHideDebug);
        }

        /**
         * A write-only view of the float-window settings. Each setter assigns a public field on
         * the wrapped object, and neither position nor size is range-checked here.
         */
        public static class FTMpFloatWindowConfig {
            private final FinAppConfig.UIConfig.FloatWindowConfig floatWindowConfig;

            public FTMpFloatWindowConfig() {
                floatWindowConfig = new FinAppConfig.UIConfig.FloatWindowConfig();
            }

            FTMpFloatWindowConfig(FinAppConfig.UIConfig.FloatWindowConfig floatWindowConfig) {
                this.floatWindowConfig = floatWindowConfig;
            }

            public void setFloatMode(boolean floatMode) {
                this.floatWindowConfig.floatMode = floatMode;
            }

            public void setX(int x) {
                this.floatWindowConfig.x = x;
            }

            public void setY(int y) {
                this.floatWindowConfig.y = y;
            }

            public void setWidth(int width) {
                this.floatWindowConfig.width = width;
            }

            public void setHeight(int height) {
                this.floatWindowConfig.height = height;
            }
        }

        /**
         * 导航栏返回按钮
         */
        public static class FTMpNavHomeConfig {

            /**
             * Final, so each FTMpNavHomeConfig edits one NavHomeConfig for its whole life. When
             * the wrapper comes from getNavHomeConfig, that object is the one held by the
             * UIConfig.
             */
            private final FinAppConfig.UIConfig.NavHomeConfig navHomeConfig;

            public FTMpNavHomeConfig() {
                navHomeConfig = new FinAppConfig.UIConfig.NavHomeConfig();
            }

            FTMpNavHomeConfig(FinAppConfig.UIConfig.NavHomeConfig navHomeConfig) {
                this.navHomeConfig = navHomeConfig;
            }

            /**
             * {@link FinAppConfig.UIConfig#getNavigationBarTitleLightColor()} 为#ffffff(色号为白色)设置该值而没有设置{@link #setDarkImage(int)}
             * 则在黑色模式下，容器随机指定一张图片去替换。
             *
             * @param lightImage 图标id
             */
            public void setLightImage(int lightImage) {
                // Assigned straight to the library field with no resource check. The public
                // FTMpUIConfig constructor uses R.drawable.jump_home_light here.
                navHomeConfig.lightImage = lightImage;
            }

            /**
             * {@link FinAppConfig.UIConfig#getNavigationBarTitleDarkColor()} 为#000000(色号为黑色)设置该值而没有设置{@link #setLightImage(int)}
             * 则在白色模式下，容器随机指定一张图片去替换。
             * 注：如果您设置监测模式为黑暗模式 界面颜色没有按照预期显示，请检测{@link FTMpUIConfig#isAutoAdaptDarkMode()} 设置是否正常
             *
             * @param darkImage 图标id
             */
            public void setDarkImage(int darkImage) {
                navHomeConfig.darkImage = darkImage;
            }

            /**
             * 图标宽
             *
             * @param width 值
             */
            public void setWidth(float width) {
                navHomeConfig.width = width;
            }

            /**
             * 图标高
             *
             * @param height 值
             */
            public void setHeight(float height) {
                navHomeConfig.height = height;
            }

            /**
             * 图标距离左部的边距
             *
             * @param leftMargin 值
             */
            public void setLeftMargin(float leftMargin) {
                navHomeConfig.leftMargin = leftMargin;
            }

            /**
             * 图标圆角
             *
             * @param cornerRadius 值
             */
            public void setCornerRadius(float cornerRadius) {
                navHomeConfig.cornerRadius = cornerRadius;
            }

            /**
             * 边界线宽度
             *
             * @param borderWidth 值
             */
            public void setBorderWidth(float borderWidth) {
                // The public FTMpUIConfig constructor sets this to 0, so the home button has no
                // border unless it is changed here.
                navHomeConfig.borderWidth = borderWidth;
            }

            /**
             * 浅色模式下边界线颜色
             *
             * @param borderLightColor 值
             */
            public void setBorderLightColor(int borderLightColor) {
                navHomeConfig.borderLightColor = borderLightColor;
            }

            /**
             * 深色模式下边界线颜色
             *
             * @param borderDarkColor 值
             */
            public void setBorderDarkColor(int borderDarkColor) {
                navHomeConfig.borderDarkColor = borderDarkColor;
            }

            /**
             * 浅色模式下背景的颜色，默认透明
             *
             * @param bgLightColor 颜色值
             */
            public void setBgLightColor(int bgLightColor) {
                navHomeConfig.bgLightColor = bgLightColor;
            }

            /**
             * 黑色模式下背景的颜色，默认透明
             *
             * @param bgDarkColor 颜色值
             */
            public void setBgDarkColor(int bgDarkColor) {
                navHomeConfig.bgDarkColor = bgDarkColor;
            }
        }

        /**
         * 胶囊配置信息
         */
        public static class FTMpCapsuleConfig {

            /**
             * Final, so each FTMpCapsuleConfig edits one CapsuleConfig. Every setter below assigns
             * a public field on it directly, with no validation and no copy.
             */
            private final FinAppConfig.UIConfig.CapsuleConfig capsuleConfig;

            public FTMpCapsuleConfig() {
                capsuleConfig = new FinAppConfig.UIConfig.CapsuleConfig();
            }

            FTMpCapsuleConfig(FinAppConfig.UIConfig.CapsuleConfig capsuleConfig) {
                this.capsuleConfig = capsuleConfig;
            }

            /**
             * 胶囊宽度
             *
             * @param capsuleWidth 值
             */
            public void setCapsuleWidth(float capsuleWidth) {
                // Size and margin values are floats passed through as given; their units are
                // interpreted by the library's capsule layout.
                this.capsuleConfig.capsuleWidth = capsuleWidth;
            }

            /**
             * 胶囊高度
             *
             * @param capsuleHeight 值
             */
            public void setCapsuleHeight(float capsuleHeight) {
                this.capsuleConfig.capsuleHeight = capsuleHeight;
            }

            /**
             * 胶囊右边距
             *
             * @param capsuleRightMargin 值
             */
            public void setCapsuleRightMargin(float capsuleRightMargin) {
                this.capsuleConfig.capsuleRightMargin = capsuleRightMargin;
            }

            /**
             * 胶囊圆角
             *
             * @param capsuleCornerRadius 值
             */
            public void setCapsuleCornerRadius(float capsuleCornerRadius) {
                this.capsuleConfig.capsuleCornerRadius = capsuleCornerRadius;
            }

            /**
             * 胶囊边框宽度
             *
             * @param capsuleBorderWidth 值
             */
            public void setCapsuleBorderWidth(float capsuleBorderWidth) {
                this.capsuleConfig.capsuleBorderWidth = capsuleBorderWidth;
            }

            /**
             * 浅色模式下胶囊的底色
             *
             * @param capsuleBgLightColor 值
             */
            public void setCapsuleBgLightColor(int capsuleBgLightColor) {
                this.capsuleConfig.capsuleBgLightColor = capsuleBgLightColor;
            }

            /**
             * 深色模式下胶囊的底色
             *
             * @param capsuleBgDarkColor 值
             */
            public void setCapsuleBgDarkColor(int capsuleBgDarkColor) {
                this.capsuleConfig.capsuleBgDarkColor = capsuleBgDarkColor;
            }

            /**
             * 浅色模式胶囊边框颜色
             *
             * @param capsuleBorderLightColor 值
             */
            public void setCapsuleBorderLightColor(int capsuleBorderLightColor) {
                // The public FTMpUIConfig constructor sets this to "#33ffffff", white at about 20
                // percent opacity.
                this.capsuleConfig.capsuleBorderLightColor = capsuleBorderLightColor;
            }

            /**
             * 深色模式下胶囊边框的颜色
             *
             * @param capsuleBorderDarkColor 值
             */
            public void setCapsuleBorderDarkColor(int capsuleBorderDarkColor) {
                // The public FTMpUIConfig constructor sets this to "#1a000000", black at about 10
                // percent opacity.
                this.capsuleConfig.capsuleBorderDarkColor = capsuleBorderDarkColor;
            }

            /**
             * 浅色模式下胶囊中分割线的颜色
             *
             * @param capsuleDividerLightColor 颜色值
             */
            public void setCapsuleDividerLightColor(int capsuleDividerLightColor) {
                this.capsuleConfig.capsuleDividerLightColor = capsuleDividerLightColor;
            }

            /**
             * 深色模式下胶囊中分割线的颜色
             *
             * @param capsuleDividerDarkColor 值
             */
            public void setCapsuleDividerDarkColor(int capsuleDividerDarkColor) {
                this.capsuleConfig.capsuleDividerDarkColor = capsuleDividerDarkColor;
            }

            /**
             * 浅色模式胶囊中"..."按钮的图片
             *
             * @param moreLightImage ：值
             */
            public void setMoreLightImage(@DrawableRes int moreLightImage) {
                // @DrawableRes marks this as a drawable resource id for lint; at runtime any int
                // is accepted.
                this.capsuleConfig.moreLightImage = moreLightImage;
            }

            /**
             * 深色模式胶囊中"..."按钮的图片
             *
             * @param moreDarkImage 值
             */
            public void setMoreDarkImage(@DrawableRes int moreDarkImage) {
                this.capsuleConfig.moreDarkImage = moreDarkImage;
            }

            /**
             * "..."按钮的宽度
             *
             * @param moreBtnWidth 值
             */
            public void setMoreBtnWidth(float moreBtnWidth) {
                this.capsuleConfig.moreBtnWidth = moreBtnWidth;
            }

            /**
             * "..."按钮的左边距
             *
             * @param moreBtnLeftMargin 值
             */
            public void setMoreBtnLeftMargin(float moreBtnLeftMargin) {
                this.capsuleConfig.moreBtnLeftMargin = moreBtnLeftMargin;
            }

            /**
             * 浅色模式关闭按钮的图片
             *
             * @param closeLightImage 值
             */
            public void setCloseLightImage(@DrawableRes int closeLightImage) {
                // The public FTMpUIConfig constructor sets this to R.drawable.jump_close_light.
                this.capsuleConfig.closeLightImage = closeLightImage;
            }

            /**
             * 深色模式关闭按钮的图片
             *
             * @param closeDarkImage 值
             */
            public void setCloseDarkImage(@DrawableRes int closeDarkImage) {
                this.capsuleConfig.closeDarkImage = closeDarkImage;
            }

            /**
             * 关闭按钮的宽度
             *
             * @param closeBtnWidth 值
             */
            public void setCloseBtnWidth(float closeBtnWidth) {
                this.capsuleConfig.closeBtnWidth = closeBtnWidth;
            }

            /**
             * 关闭按钮的左边距
             *
             * @param closeBtnLeftMargin 值
             */
            public void setCloseBtnLeftMargin(float closeBtnLeftMargin) {
                this.capsuleConfig.closeBtnLeftMargin = closeBtnLeftMargin;
            }
        }
    }
}
