package com.syvonix.lib.applet.main;

import com.syvonix.lib.applet.client.FinAppConfig;
import com.syvonix.lib.applet.client.FinAppInfo;
import com.syvonix.lib.applet.config.AppConfig;
import com.syvonix.lib.applet.sdk.api.IAppletPerformanceManager;

/**
 * What the code of one running applet can ask about it: its identity and info, the SDK
 * configuration, the applet's own app config, its HTTP client, its domain certificates and its
 * performance recorder.
 */
public interface FinAppContext {

    String getAppId();

    FinAppInfo getFinAppInfo();

    FinAppConfig getFinAppConfig();

    FinAppInfo.StartParams getStartParams();

    void setStartParams(FinAppInfo.StartParams startParams);

    AppConfig getAppConfig();

    OkHttpUtil getOkHttpUtil();

    String getFrameworkVersion();

    /** The pinned certificates of the applet's organisation, or null when none are loaded. */
    DomainCrtChecker getDomainCrtChecker();

    IAppletPerformanceManager getPerformanceManager();

    LoadOptions loadOptions();

    /** True when requests to [host] must present the pinned certificate. */
    boolean isStrongVerify(String host);

    boolean isLocalApplet();
}
