/*
 * Builds the JSON system-info objects the applet runtime reads: device and app identity, language,
 * font scale, screen and window sizes in density-independent units, safe area, bar heights, theme
 * and debug flag. Device constants and the status bar height are captured once in the constructor.
 * The current page and container are read on every call, so bar and window heights follow the
 * visible page. getSystemInfo reports one set of sizes taken from getScreenInfo. getSystemInfoSync
 * reports separate "horizontal" and "vertical" blocks by swapping width and height. Both return
 * null if a JSONException occurs while assembling.
 */
package com.syvonix.lib.applet.api.device;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.FrameLayout;

import com.syvonix.lib.applet.client.FinAppTrace;
import com.syvonix.lib.applet.f.debug.AppletDebugModeKt;
import com.syvonix.lib.applet.util.ActivityExtKt;
import com.syvonix.lib.applet.util.AppletTypeChecker;
import com.syvonix.lib.applet.main.FinAppContext;
import com.syvonix.lib.applet.main.FinAppHomeActivity;
import com.syvonix.lib.applet.modules.common.CommonKt;
import com.syvonix.lib.applet.modules.common.DeviceManager;
import com.syvonix.lib.applet.page.PageView;
import com.syvonix.lib.applet.utils.ThemeUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemInfoHandler {
    private final FinAppHomeActivity activity;
    private FinAppContext appContext;
    /**
     * Refreshed from appContext at the start of each getSystemInfo or getSystemInfoSync call.
     */
    private String frameworkVersion;

    private final Resources resources;
    /**
     * Pixels per dp. Every size reported here is divided by it and rounded up with Math.ceil.
     */
    private final float density;
    private final int statusBarHeight;
    private final String brand;
    private final String model;
    private final String systemVersion;
    private final String platform;
    private final String appVersion;
    private final String runtimeSdkVersion;

    public SystemInfoHandler(@NonNull FinAppHomeActivity activity) {
        this.activity = activity;
        this.appContext = activity.getAppContext();
        resources = activity.getResources();
        density = resources.getDisplayMetrics().density;
        // Example: 63 px at density 2.75 gives 22.9, which rounds up to 23 dp. The value is fixed
        // for this handler's lifetime.
        statusBarHeight = (int) Math.ceil(AppletTypeChecker.getStatusBarHeight(activity) / density);
        brand = Build.BRAND;
        model = Build.MODEL;
        systemVersion = CommonKt.getAndroidSystemVersion();
        platform = "android";
        appVersion = com.syvonix.lib.applet.utils.AppUtils.getAppVersion(activity);
        runtimeSdkVersion = "2.40.0-beta20230224v02";
    }

    public JSONObject getSystemInfo() {
        JSONObject result = null;

        try {
            frameworkVersion = appContext.getFrameworkVersion();
            Configuration config = resources.getConfiguration();

            Locale locale;
            // Before API 24 (N) only config.locale exists. From N the first entry of the
            // LocaleList is used, falling back to config.locale when the list is empty.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                locale = config.locale;
            } else {
                if (config.getLocales().isEmpty()) {
                    locale = config.locale;
                } else {
                    locale = config.getLocales().get(0);
                }
            }
            // Non-Chinese locales give the bare language code, such as "en". For "zh", CN gives
            // zh_CN, TW gives zh_TW, and any other country, including none, gives zh_HK. A null
            // locale keeps zh_CN.
            String language = "zh_CN";
            if (locale != null) {
                if (!locale.getLanguage().equals("zh")) {
                    language = locale.getLanguage();
                } else {
                    if (locale.getCountry().equalsIgnoreCase("CN")) {
                        language = "zh_CN";
                    } else if (locale.getCountry().equalsIgnoreCase("TW")) {
                        language = "zh_TW";
                    } else {
                        language = "zh_HK";
                    }
                }
            }
            Log.d("SystemInfoHandler", "language:" + language);
            int orientation = AppletTypeChecker.getScreenOrientation(activity);

            // 16 scaled by the system font scale and rounded up: scale 1.0 gives 16, and 1.15
            // gives 18.4, which becomes 19.
            int fontSizeSetting = (int) Math.ceil(config.fontScale * 16);
            // See getSafeAreaTop: 0 in landscape, otherwise the status bar height unless the
            // current page hides its navigation bar.
            int safeAreaTop = getSafeAreaTop(orientation);
            int tabBarHeight = getTabBarHeight();
            int navBarHeight = getNavBarHeight();

            // safeArea
            JSONObject screenInfoJson = getScreenInfo(orientation);
            int screenWidth = screenInfoJson.optInt("screenWidth");
            int screenHeight = screenInfoJson.optInt("screenHeight");
            int windowWidth = screenInfoJson.optInt("windowWidth");
            int windowHeight = screenInfoJson.optInt("windowHeight");
            // The safe area spans the full width and starts below safeAreaTop. For example, screen
            // height 800 with top 24 gives height 776.
            JSONObject safeArea = new JSONObject();
            safeArea.put("left", 0);
            safeArea.put("right", screenWidth);
            safeArea.put("top", safeAreaTop);
            safeArea.put("bottom", screenHeight);
            safeArea.put("width", screenWidth);
            safeArea.put("height", screenHeight - safeAreaTop);
            result = new JSONObject();
            result.put("bundleId", activity.getPackageName());
            result.put("deviceId", new DeviceManager(activity).getDeviceId());
            result.put("brand", brand);
            result.put("model", model);
            result.put("pixelRatio", density);
            result.put("language", language);
            // Both "version" and "appVersion" carry the host app version.
            result.put("version", appVersion);
            result.put("appVersion", appVersion);
            result.put("system", systemVersion);
            result.put("platform", platform);
            result.put("fontSizeSetting", fontSizeSetting);
            result.put("SDKVersion", frameworkVersion);
            result.put("runtimeSDKVersion", runtimeSdkVersion);
            result.put("inFinChat", true);
            result.put("windowHeight", windowHeight);
            result.put("windowWidth", windowWidth);
            result.put("safeArea", safeArea);
            result.put("screenHeight", screenHeight);
            result.put("screenWidth", screenWidth);
            result.put("tabBarHeight", tabBarHeight);
            result.put("statusBarHeight", statusBarHeight);
            result.put("navBarHeight", navBarHeight);
            // "theme" is added only when the applet config enables dark mode; otherwise the key is
            // absent.
            if (appContext.getAppConfig().getDarkMode()) {
                result.put("theme", ThemeUtils.getTheme(activity));
            }
            result.put("deviceOrientation", getDeviceOrientation(orientation));
            String appId = appContext.getAppId();
            // The debug flag is computed from the activity, the host config and the app id.
            result.put("enableDebug", AppletDebugModeKt.isAppletDebugEnabled(activity, appContext.getFinAppConfig(), appId));

            FinAppTrace.d("SystemInfoHandler", "getSystemInfo:" + result);
        } catch (JSONException e) {
            // Any JSONException discards the partial object, so callers must handle a null result.
            FinAppTrace.e("SystemInfoHandler", "systemInfo assemble result exception!");
            result = null;
        }

        return result;
    }

    public JSONObject getSystemInfoSync() {
        JSONObject result = null;

        try {
            frameworkVersion = appContext.getFrameworkVersion();
            Configuration config = resources.getConfiguration();

            Locale locale;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                locale = config.locale;
            } else {
                if (config.getLocales().isEmpty()) {
                    locale = config.locale;
                } else {
                    locale = config.getLocales().get(0);
                }
            }
            // Unlike getSystemInfo, the default uses a hyphen ("zh-CN"), and a present locale
            // yields only its language code. A zh_TW locale is reported as "zh".
            String language = "zh-CN";
            if (locale != null) {
                language = locale.getLanguage();
            }
            int orientation = AppletTypeChecker.getScreenOrientation(activity);

            int fontSizeSetting = (int) Math.ceil(config.fontScale * 16);

            result = new JSONObject();
            result.put("bundleId", activity.getPackageName());
            result.put("deviceId", new DeviceManager(activity).getDeviceId());
            result.put("brand", brand);
            result.put("model", model);
            result.put("pixelRatio", density);
            result.put("language", language);
            result.put("version", appVersion);
            result.put("system", systemVersion);
            result.put("platform", platform);
            result.put("fontSizeSetting", fontSizeSetting);
            result.put("SDKVersion", frameworkVersion);
            result.put("runtimeSDKVersion", runtimeSdkVersion);
            result.put("inFinChat", true);

            // Both blocks are built whatever the current orientation is; orientation only decides
            // which block swaps the raw width and height.
            JSONObject horizontal = buildHorizontalInfo(orientation);
            result.put("horizontal", horizontal);

            JSONObject vertical = buildVerticalInfo(orientation);
            result.put("vertical", vertical);
            if (appContext.getAppConfig().getDarkMode()) {
                result.put("theme", ThemeUtils.getTheme(activity));
            }
            result.put("deviceOrientation", getDeviceOrientation(orientation));
            String appId = appContext.getAppId();
            result.put("enableDebug", AppletDebugModeKt.isAppletDebugEnabled(activity, appContext.getFinAppConfig(), appId));

            FinAppTrace.d("SystemInfoHandler", "getSystemInfoSync:" + result);
        } catch (JSONException e) {
            FinAppTrace.e("SystemInfoHandler", "systemInfo assemble result exception!");
            result = null;
        }

        return result;
    }

    /**
     * Portrait-shaped sizes: in landscape the raw width and height are swapped. Example: 1080x2340
     * px at density 2.75 gives width 393 and height 851 in either orientation.
     */
    private JSONObject buildVerticalInfo(int orientation) {
        int screenHeightPre = 0;
        int screenWidthPre = 0;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenHeightPre = ActivityExtKt.getFloatAppScreenWidth(activity);
            screenWidthPre = (int) Math.ceil(ActivityExtKt.getFloatAppScreenHeight(activity) / density);
        } else {
            screenHeightPre = ActivityExtKt.getFloatAppScreenHeight(activity);
            screenWidthPre = (int) Math.ceil(ActivityExtKt.getFloatAppScreenWidth(activity) / density);
        }
        int screenHeight = (int) Math.ceil(screenHeightPre / density);
        int screenWidth = screenWidthPre;
        // Window height comes from the current page's measured height when available, unless the
        // orientation is swapped, in which case the screen height is used.
        int windowHeight = orientation == Configuration.ORIENTATION_LANDSCAPE ? screenHeight : getWindowHeight(screenHeight);
        // The top inset here is always the status bar height, with no check for a hidden
        // navigation bar as in getSafeAreaTop.
        JSONObject safeArea = new JSONObject();
        try {
            safeArea.put("left", 0);
            safeArea.put("right", screenWidth);
            safeArea.put("top", statusBarHeight);
            safeArea.put("bottom", screenHeight);
            safeArea.put("width", screenWidth);
            safeArea.put("height", screenHeight - statusBarHeight);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int navBarHeight = getNavBarHeight();
        JSONObject result = new JSONObject();
        try {
            result.put("windowHeight", windowHeight);
            result.put("windowWidth", screenWidth);
            result.put("safeArea", safeArea);
            result.put("screenHeight", screenHeight);
            result.put("screenWidth", screenWidth);
            // tabBarHeight here holds the container's tab bar info object, whereas getSystemInfo
            // puts a number under the same key.
            result.put("tabBarHeight", getTabBarInfo());
            result.put("statusBarHeight", statusBarHeight);
            result.put("navBarHeight", navBarHeight);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Landscape-shaped sizes: in portrait the raw width and height are swapped. The window height
     * is measured from the page only when the device really is in landscape.
     */
    private JSONObject buildHorizontalInfo(int orientation) {
        int screenHeightPre = 0;
        int screenWidthPre = 0;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenHeightPre = ActivityExtKt.getFloatAppScreenHeight(activity);
            screenWidthPre = (int) Math.ceil(ActivityExtKt.getFloatAppScreenWidth(activity) / density);
        } else {
            screenHeightPre = ActivityExtKt.getFloatAppScreenWidth(activity);
            screenWidthPre = (int) Math.ceil(ActivityExtKt.getFloatAppScreenHeight(activity) / density);
        }
        int screenHeight = (int) Math.ceil(screenHeightPre / density);
        int screenWidth = screenWidthPre;
        int windowHeight = orientation == Configuration.ORIENTATION_LANDSCAPE ? getWindowHeight(screenHeight) : screenHeight;
        JSONObject safeArea = new JSONObject();
        try {
            safeArea.put("left", 0);
            safeArea.put("right", screenWidth);
            safeArea.put("top", statusBarHeight);
            safeArea.put("bottom", screenHeight);
            safeArea.put("width", screenWidth);
            safeArea.put("height", screenHeight - statusBarHeight);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int navBarHeight = getNavBarHeight();
        JSONObject result = new JSONObject();
        try {
            result.put("windowHeight", windowHeight);
            result.put("windowWidth", screenWidth);
            result.put("safeArea", safeArea);
            result.put("screenHeight", screenHeight);
            result.put("screenWidth", screenWidth);
            result.put("tabBarHeight", getTabBarInfo());
            result.put("statusBarHeight", statusBarHeight);
            result.put("navBarHeight", navBarHeight);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the current page core's measured height in dp, or defaultValue when there is no page
     * or core. A core that has not been measured yet reports 0 here.
     */
    private int getWindowHeight(int defaultValue) {
        int value = defaultValue;
        PageView currentPage = activity.getCurrentPage();
        if (currentPage != null) {
            FrameLayout currentPageCore = currentPage.getCurrentPageCore();
            if (currentPageCore != null) {
                value = (int) Math.ceil(currentPageCore.getMeasuredHeight() / density);
            }
        }
        return value;
    }

    private int getTabBarHeight() {
        return (int) Math.ceil(getTabBarHeightPx() / density);
    }

    /**
     * Returns 0 when no page is showing; otherwise the page's tab bar height, which
     * getTabBarHeight treats as pixels.
     */
    private int getTabBarHeightPx() {
        int height = 0;
        PageView currentPage = activity.getCurrentPage();
        if (currentPage == null) {
            return height;
        }
        return currentPage.getTabBarHeight();
    }

    /**
     * The top inset is 0 in landscape. In portrait it is the status bar height when no page is
     * shown or the page shows its navigation bar, and 0 when the page hides it.
     */
    private int getSafeAreaTop(int orientation) {
        int safeAreaTop = 0;
        if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
            PageView currentPage = activity.getCurrentPage();
            if (currentPage == null) {
                safeAreaTop = statusBarHeight;
            } else {
                if (currentPage.isNavigationBarShown()) {
                    safeAreaTop = statusBarHeight;
                }
            }
        }
        return safeAreaTop;
    }

    /**
     * The container's navigation bar height is used unless the current page hides the bar. It is
     * not divided by density, unlike the other sizes.
     */
    private int getNavBarHeight() {
        int navBarHeight = 0;
        PageView currentPage = activity.getCurrentPage();
        if (currentPage == null) {
            navBarHeight = activity.finAppletContainer.getNavigationBarHeight();
        } else {
            if (!currentPage.isNavigationBarShown()) {
                // 隐藏导航栏
                navBarHeight = 0;
            } else {
                navBarHeight = activity.finAppletContainer.getNavigationBarHeight();
            }
        }
        return navBarHeight;
    }

    private JSONObject getTabBarInfo() {
        return activity.finAppletContainer.getTabBarInfo();
    }

    /**
     * Converts the current screen width and height to dp. The window width equals the screen
     * width, and the window height comes from the current page's measurement when available.
     */
    public JSONObject getScreenInfo(int orientation) {
        JSONObject result = null;

        int screenHeightPre = ActivityExtKt.getFloatAppScreenHeight(activity);
        int screenWidthPre = ActivityExtKt.getFloatAppScreenWidth(activity);

        int screenWidth = (int) Math.ceil(screenWidthPre / density);
        int screenHeight = (int) Math.ceil(screenHeightPre / density);
        int windowHeight = getWindowHeight(screenHeight);
        int windowWidth = screenWidth;

        try {
            result = new JSONObject()
                    .put("screenWidth", screenWidth)
                    .put("screenHeight", screenHeight)
                    .put("windowWidth", windowWidth)
                    .put("windowHeight", windowHeight);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Only ORIENTATION_LANDSCAPE maps to "landscape"; portrait and any other value give
     * "portrait".
     */
    private String getDeviceOrientation(int orientation) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return "landscape";
        }
        return "portrait";
    }

}
