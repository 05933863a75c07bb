// Stand-in for the Tencent X5 (TBS) browser-engine SDK entry point. No X5 core can be had here,
// so initialisation reports at once that the system WebView is used instead (isX5Core = false).
package com.tencent.smtt.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class QbSdk {

    private static final Map<String, Object> settings = new HashMap<String, Object>();
    private static boolean downloadWithoutWifi;
    private static TbsListener tbsListener;

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void initTbsSettings(Map<String, Object> map) {
        if (map != null) {
            settings.putAll(map);
        }
    }

    public static void setDownloadWithoutWifi(boolean allow) {
        downloadWithoutWifi = allow;
    }

    /** No X5 core is present: the core counts as ready and the views fall back to the system WebView. */
    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }

    /** Kept for the download/install events; with no core download none are sent. */
    public static void setTbsListener(TbsListener listener) {
        tbsListener = listener;
    }
}
