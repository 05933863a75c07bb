// Stand-in for the JAnalytics event-tracking SDK. No analytics host can be had: the settings are
// kept, and identify/track calls only write to the log when logging is opened. Nothing is sent.
package com.janalytics.stat;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class JumpAnalyticsSDK {

    private static final String TAG = "JumpAnalyticsSDK";
    private static final JumpAnalyticsSDK INSTANCE = new JumpAnalyticsSDK();

    private boolean logOpen;
    private int logLevel = Log.INFO;
    private final Map<String, String> requestHeader = new HashMap<String, String>();
    private JumpAnalyticsParam param;
    private String identity;

    public static JumpAnalyticsSDK getInstance() {
        return INSTANCE;
    }

    public void openLog() {
        logOpen = true;
    }

    public void setLogLevel(int level) {
        logLevel = level;
    }

    public void openDebug() {
    }

    public void openExceptionTrack() {
    }

    public void openVisual() {
    }

    public void setupRequestHeader(HashMap<String, String> header) {
        requestHeader.clear();
        if (header != null) {
            requestHeader.putAll(header);
        }
    }

    public void setupWebSocketUrl(String url) {
    }

    public void setUploadURL(String eventUrl, String profileUrl) {
    }

    public void initWithParam(Context context, JumpAnalyticsParam param) {
        this.param = param;
    }

    public void identify(Context context, String id, JSONObject properties) {
        identity = id;
        log("identify " + id);
    }

    public void track(Context context, String event, JSONObject properties) {
        log("track " + event + " " + properties);
    }

    private void log(String text) {
        if (logOpen && Log.isLoggable(TAG, logLevel)) {
            Log.println(logLevel, TAG, text);
        }
    }
}
