package com.velnotra.platform.jump.lib.stats.jump.analysis;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.velnotra.platform.jump.lib.stats.jump.analytics.utils.ConnectivityUtils;
import com.velnotra.platform.jump.lib.stats.jump.analytics.utils.JALogger;
import com.velnotra.platform.jump.lib.stats.jump.analytics.utils.ManifestUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Statistics client: queues events with a common header and sends them as JSON to the configured
 * url once the upload limit is reached. startTrack/endTrack time an event; its duration (ms) is
 * added to the properties that endTrack sends.
 */
public final class StatisticClient {

    private static final String TAG = "JumpAnalyticsSDK.Client";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static final Object LOCK = new Object();
    private static final LinkedList<JSONObject> QUEUE = new LinkedList<>();
    private static final Map<String, Long> TIMERS = new HashMap<>();
    private static final JSONObject HEADER = new JSONObject();
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private static volatile boolean sEnable = true;
    private static volatile StatisticsReporterConfig sConfig;
    private static OkHttpClient sHttpClient;
    private static String sSessionId;

    private StatisticClient() {
    }

    public static void setClientEnable(boolean enable) {
        sEnable = enable;
    }

    public static boolean isClientEnable() {
        return sEnable;
    }

    public static void init(Context context, StatisticsReporterConfig config) {
        if (context == null || config == null) {
            return;
        }
        JALogger.setDebug(config.isDebug());
        synchronized (LOCK) {
            sConfig = config;
            sSessionId = UUID.randomUUID().toString();
            if (sHttpClient == null) {
                sHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(15, TimeUnit.SECONDS)
                        .readTimeout(15, TimeUnit.SECONDS)
                        .build();
            }
            try {
                String[] manifest = ManifestUtils.getManifestInfo(context);
                HEADER.put("app_id", config.getAppId());
                HEADER.put("app_key", manifest[0]);
                HEADER.put("channel", manifest[1]);
                HEADER.put("package_name", context.getPackageName());
                HEADER.put("os", "Android");
                HEADER.put("os_version", Build.VERSION.RELEASE);
                HEADER.put("model", Build.MODEL);
                HEADER.put("manufacturer", Build.MANUFACTURER);
                HEADER.put("net_type", new ConnectivityUtils(context).getNetType());
                HEADER.put("session_id", sSessionId);
            } catch (Exception e) {
                JALogger.handleException(TAG, "header", e);
            }
        }
    }

    /**
     * Adds (or replaces) the given fields in the header sent with every event.
     */
    public static void mergeHeader(JSONObject header) {
        if (header == null) {
            return;
        }
        synchronized (LOCK) {
            Iterator<String> keys = header.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    HEADER.put(key, header.opt(key));
                } catch (Exception e) {
                    JALogger.handleException(TAG, "mergeHeader", e);
                }
            }
        }
    }

    public static void startTrack(String event) {
        if (TextUtils.isEmpty(event)) {
            return;
        }
        synchronized (LOCK) {
            TIMERS.put(event, System.currentTimeMillis());
        }
    }

    /**
     * Sends the event with "duration" since its startTrack; without a start it is sent with no
     * duration.
     */
    public static void endTrack(String event, JSONObject properties) {
        if (TextUtils.isEmpty(event)) {
            return;
        }
        Long start;
        synchronized (LOCK) {
            start = TIMERS.remove(event);
        }
        JSONObject props = copy(properties);
        if (start != null) {
            try {
                props.put("duration", System.currentTimeMillis() - start);
            } catch (Exception ignored) {
            }
        }
        track(event, props);
    }

    public static void track(String event, JSONObject properties) {
        if (!sEnable || TextUtils.isEmpty(event)) {
            return;
        }
        StatisticsReporterConfig config = sConfig;
        if (config == null) {
            JALogger.d(TAG, "not initialised, dropped " + event);
            return;
        }
        JSONObject item = new JSONObject();
        try {
            item.put("event", event);
            item.put("time", System.currentTimeMillis());
            item.put("properties", copy(properties));
        } catch (Exception e) {
            JALogger.handleException(TAG, "track", e);
            return;
        }
        boolean flush;
        synchronized (LOCK) {
            QUEUE.add(item);
            while (QUEUE.size() > Math.max(1, config.getMaxSizeCache())) {
                QUEUE.removeFirst();
            }
            flush = QUEUE.size() >= Math.max(1, config.getUploadLimit());
        }
        if (flush) {
            EXECUTOR.execute(StatisticClient::flush);
        }
    }

    private static void flush() {
        StatisticsReporterConfig config = sConfig;
        if (config == null || TextUtils.isEmpty(config.getUrl()) || sHttpClient == null) {
            return;
        }
        JSONArray events = new JSONArray();
        JSONObject body = new JSONObject();
        synchronized (LOCK) {
            if (QUEUE.isEmpty()) {
                return;
            }
            for (JSONObject item : QUEUE) {
                events.put(item);
            }
            try {
                body.put("header", new JSONObject(HEADER.toString()));
                body.put("events", events);
            } catch (Exception e) {
                JALogger.handleException(TAG, "flush", e);
                return;
            }
        }
        Request.Builder builder = new Request.Builder().url(config.getUrl());
        if ("get".equalsIgnoreCase(config.getType())) {
            builder.url(config.getUrl() + (config.getUrl().contains("?") ? "&" : "?") + "data="
                    + android.net.Uri.encode(body.toString()));
        } else {
            builder.post(RequestBody.create(JSON, body.toString()));
        }
        try (Response response = sHttpClient.newCall(builder.build()).execute()) {
            if (response.isSuccessful()) {
                synchronized (LOCK) {
                    for (int i = 0; i < events.length(); i++) {
                        QUEUE.remove(events.opt(i));
                    }
                }
            }
            JALogger.d(TAG, "send " + events.length() + " events: " + response.code());
        } catch (Exception e) {
            JALogger.handleException(TAG, "send failed, events kept", e);
        }
    }

    private static JSONObject copy(JSONObject source) {
        if (source == null) {
            return new JSONObject();
        }
        try {
            return new JSONObject(source.toString());
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
