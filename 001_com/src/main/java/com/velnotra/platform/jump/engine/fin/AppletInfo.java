/*
 * Data holder for applet metadata, plus builders for launching applets. AppletType maps each
 * public type onto the library's FinAppletType, and StartParams wraps a FinAppInfo.StartParams
 * that can be serialized to JSON with Gson. LocalAppParam is a fluent parameter object obtained
 * from getDefault() whose setters each return this. Several of those setters turn simple inputs
 * into library model objects (domain lists, package JSON, debug info) instead of storing them as
 * given.
 */
package com.velnotra.platform.jump.engine.fin;

import android.graphics.Bitmap;

import com.velnotra.platform.jump.engine.fin.callback.IStringCallBack;
import com.syvonix.lib.applet.client.FinAppInfo;
import com.syvonix.lib.applet.model.DebugInfo;
import com.syvonix.lib.applet.modules.store.FinAppletType;
import com.syvonix.lib.applet.rest.model.AppRuntimeDomain;
import com.syvonix.lib.applet.rest.model.Domain;
import com.syvonix.lib.applet.rest.model.ServiceDomain;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class AppletInfo {

    /**
     * Fields are public and unvalidated, so callers read and write them directly; all take Java
     * defaults except sequence.
     */
    public String appId;
    public String appPath;
    public String appTitle;
    public String appDescription;
    /**
     * 小程序头像图片地址
     */
    public String appAvatar;
    public String userId;
    public String appType;

    public String frameworkVersion;
    public String md5;
    public String appThumbnail;
    public String cryptInfo;
    public String groupId;
    public String codeId;
    public String fromAppId;
    public boolean isGrayVersion;
    public Map<String, Object> info;
    public String groupName;
    public String appVersion;
    public String appVersionDescription;
    public long createdTime;
    public String createdBy;
    /**
     * 小程序的打开逆序The reverse order in which the mini program was opened
     * 如果小于0，则未找到数据
     */
    public int sequence = -1;

    public StartParams startParams;

    /**
     * getType is package-private, so only code in this package reads the mapped FinAppletType.
     */
    public enum AppletType {
        APPLET_TYPE_TRIAL(FinAppletType.APPLET_TYPE_TRIAL),
        APPLET_TYPE_TEMPORARY(FinAppletType.APPLET_TYPE_TEMPORARY),
        APPLET_TYPE_REMOTE_DEBUG(FinAppletType.APPLET_TYPE_REMOTE_DEBUG),
        APPLET_TYPE_REVIEW(FinAppletType.APPLET_TYPE_REVIEW),
        APPLET_TYPE_RELEASE(FinAppletType.APPLET_TYPE_RELEASE),
        APPLET_TYPE_DEVELOPMENT(FinAppletType.APPLET_TYPE_DEVELOPMENT);

        private final FinAppletType finAppletType;

        AppletType(FinAppletType finAppletType) {
            this.finAppletType = finAppletType;
        }

        /**
         * 对应的小程序类型
         */
        FinAppletType getType() {
            return finAppletType;
        }
    }

    /**
     * 本地小程序的参数
     */
    public static class LocalAppParam {
        String appId;
        String appVersion;
        String appTitle;
        /**
         * 小程序头像图片地址
         */
        String appAvatar;
        Bitmap avatarBitmap;

        /**
         * Path and password start as empty strings rather than null; isSingleProcess defaults to
         * true, appletType to RELEASE, and the other flags to false.
         */
        String appletPath = "";
        String appletPassword = "";
        String frameworkPath;
        boolean appletUseCache = false;
        boolean frameworkUseCache = false;
        boolean isSingleTask = false;
        boolean isSingleProcess = true;
        boolean isHideMiniProgramCloseButton = false;
        /**
         * Holds the unwrapped library object rather than the public StartParams wrapper; see
         * startParams(StartParams).
         */
        FinAppInfo.StartParams startParams;
        IStringCallBack callBack;
        AppletType appletType = AppletType.APPLET_TYPE_RELEASE;
        List<String> appApiWhiteList;
        AppRuntimeDomain appDomain;
        DebugInfo debugInfo;
        List<com.syvonix.lib.applet.rest.model.Package> packages;

        /**
         * Private constructor, so instances come only from getDefault().
         */
        private LocalAppParam() {
        }

        /**
         * 获取默认值
         */
        public static LocalAppParam getDefault() {
            return new LocalAppParam();
        }

        public LocalAppParam appId(String appId) {
            this.appId = appId;
            return this;
        }

        public LocalAppParam appVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }


        public LocalAppParam appTitle(String appTitle) {
            this.appTitle = appTitle;
            return this;
        }

        public LocalAppParam appAvatar(String appAvatar) {
            this.appAvatar = appAvatar;
            return this;
        }

        public LocalAppParam avatarBitmap(Bitmap avatarBitmap) {
            this.avatarBitmap = avatarBitmap;
            return this;
        }

        public LocalAppParam appApiWhiteList(List<String> appApiWhiteList) {
            this.appApiWhiteList = appApiWhiteList;
            return this;
        }

        /**
         * Packs seven lists into one AppRuntimeDomain: download, request, socket and upload go
         * into a ServiceDomain, and business, whitelist and blacklist each get their own Domain.
         * The constructor takes the last three in the reverse of this method's parameter order.
         * Each call replaces any domain set earlier.
         */
        public LocalAppParam appDomain(List<String> blacklist, List<String> whitelist, List<String> business,
                List<String> download, List<String> request, List<String> socket, List<String> upload) {
            appDomain = new AppRuntimeDomain(new ServiceDomain(download, request, socket, upload), new Domain(business), new Domain(whitelist), new Domain(blacklist));
            return this;
        }

        /**
         * Parses a JSON array into a list of Package models with Gson. On malformed JSON the error
         * is printed and packages keeps its previous value, and Gson yields null for a null
         * string.
         */
        public LocalAppParam packageJson(String pkJson) {
            try {
                packages = new Gson().fromJson(pkJson, new TypeToken<List<com.syvonix.lib.applet.rest.model.Package>>() {
                }.getType());
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
            return this;
        }

        /**
         * Stores the wrapped FinAppInfo.StartParams; a null argument throws NullPointerException,
         * because its field is read before anything is stored.
         */
        public LocalAppParam startParams(StartParams params) {
            this.startParams = params.startParams;
            return this;
        }

        public LocalAppParam appletPath(String appletPath) {
            this.appletPath = appletPath;
            return this;
        }

        public LocalAppParam appletPassword(String appletPassword) {
            this.appletPassword = appletPassword;
            return this;
        }

        public LocalAppParam appletUseCache(boolean appletUseCache) {
            this.appletUseCache = appletUseCache;
            return this;
        }

        public LocalAppParam frameworkPath(String frameworkPath) {
            this.frameworkPath = frameworkPath;
            return this;
        }

        public LocalAppParam frameworkUseCache(boolean frameworkUseCache) {
            this.frameworkUseCache = frameworkUseCache;
            return this;
        }

        public LocalAppParam isSingleTask(boolean isSingleTask) {
            this.isSingleTask = isSingleTask;
            return this;
        }

        public LocalAppParam isSingleProcess(boolean isSingleProcess) {
            this.isSingleProcess = isSingleProcess;
            return this;
        }

        public LocalAppParam isHideMiniProgramCloseButton(boolean isHideMiniProgramCloseButton) {
            this.isHideMiniProgramCloseButton = isHideMiniProgramCloseButton;
            return this;
        }

        public LocalAppParam callBack(IStringCallBack callBack) {
            this.callBack = callBack;
            return this;
        }

        public LocalAppParam appletType(AppletType appletType) {
            this.appletType = appletType;
            return this;
        }

        /**
         * Wraps the single url in a one-element list next to the channel id, and a second call
         * replaces the first.
         */
        public LocalAppParam debugInfo(String chanelId, String url) {
            debugInfo = new DebugInfo(chanelId, Arrays.asList(new String[]{url}));
            return this;
        }
    }


    /**
     * Public wrapper around FinAppInfo.StartParams; the package-private constructor lets code in
     * the same package wrap an existing library instance.
     */
    public static class StartParams {
        private final FinAppInfo.StartParams startParams;

        StartParams(FinAppInfo.StartParams params) {
            this.startParams = params;
        }

        /**
         * Serializes the wrapped library object with Gson and returns null if serialization
         * throws.
         */
        public String getStartParamJson() {
            try {
                return new Gson().toJson(startParams);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Each public constructor passes its arguments unchanged to the matching
         * FinAppInfo.StartParams constructor.
         */
        public StartParams(String pagePath, String query) {
            startParams = new FinAppInfo.StartParams(pagePath, query);
        }

        public StartParams(String pagePath, String query, String envType) {
            startParams = new FinAppInfo.StartParams(pagePath, query, envType);
        }

        public StartParams(String pagePath, String query, String envType, JsonObject extras) {
            startParams = new FinAppInfo.StartParams(pagePath, query, envType, extras);
        }

    }

}
