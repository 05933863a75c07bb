package com.velnotra.platform.jump.lib.stats.jump.analysis;

/**
 * Settings of the statistics reporter: where and how events are sent, and how many are batched.
 */
public class StatisticsReporterConfig {

    private String type = "post";
    private String url;
    private String appId;
    private int uploadLimit = 1;
    private int maxSizeCache = 2000;
    private int sessionInterval = 15;
    private int timeInterval = 5;
    private boolean debug;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /** Number of events that are sent together. */
    public int getUploadLimit() {
        return uploadLimit;
    }

    public void setUploadLimit(int uploadLimit) {
        this.uploadLimit = uploadLimit;
    }

    /** Most events kept while they cannot be sent; older ones are dropped first. */
    public int getMaxSizeCache() {
        return maxSizeCache;
    }

    public void setMaxSizeCache(int maxSizeCache) {
        this.maxSizeCache = maxSizeCache;
    }

    /** Minutes in the background after which a new session starts. */
    public int getSessionInterval() {
        return sessionInterval;
    }

    public void setSessionInterval(int sessionInterval) {
        this.sessionInterval = sessionInterval;
    }

    /** Seconds between two sends of the queued events. */
    public int getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(int timeInterval) {
        this.timeInterval = timeInterval;
    }

    public boolean isDebug() {
        return debug;
    }

    public void openDebug(boolean debug) {
        this.debug = debug;
    }
}
