/*
 * Payload handed to OnStoreReadyListener.onSuccess: applet identity, display data, framework and
 * package paths, start page and parameters, all public and mutable.
 */
package com.velnotra.platform.jump.app.store.bean;

import androidx.annotation.Keep;

import com.velnotra.platform.jump.engine.fin.AppletInfo;

@Keep
public class StoreCallBackInfo {
    public String appId;
    public String appVersion;
    public String appTitle;
    public String appAvatar;
    public String frameworkPath;
    public String mpPath;
    public String page;
    public String param;
    public String packageInfo;
    public String packageType;
    /**
     * Starts as getDefault() rather than null.
     */
    public AppletInfo.LocalAppParam appParam = AppletInfo.LocalAppParam.getDefault();
    public boolean frameworkUseCache = true;
}
