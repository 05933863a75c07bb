// Stand-in for the Tencent X5 CookieManager. Without an X5 core the pages run in the system
// WebView, so its cookie store is the platform one; the calls go to android.webkit.CookieManager.
package com.tencent.smtt.sdk;

public class CookieManager {

    private static CookieManager instance;

    public static synchronized CookieManager getInstance() {
        if (instance == null) {
            instance = new CookieManager();
        }
        return instance;
    }

    @SuppressWarnings("deprecation")
    public void removeAllCookie() {
        android.webkit.CookieManager.getInstance().removeAllCookie();
    }

    @SuppressWarnings("deprecation")
    public void removeSessionCookie() {
        android.webkit.CookieManager.getInstance().removeSessionCookie();
    }

    @SuppressWarnings("deprecation")
    public void removeExpiredCookie() {
        android.webkit.CookieManager.getInstance().removeExpiredCookie();
    }
}
