/*
 * Fluent holder for the settings of a store request: user and app identity, channel, a set of
 * helper strings, the server base URL and a loading layout. Instances come only from builder(),
 * because the constructor is private. Each setter stores its argument unchanged and returns this,
 * so calls chain in any order and a later call overwrites an earlier one. The public fields can
 * also be read or written directly.
 */
package com.velnotra.platform.jump.app.store.bean.builder;

import androidx.annotation.LayoutRes;

import com.symetor.jump.api.R;

public class StoreRequestBuilder {
    /**
     * Values are stored as given, so null and empty strings are kept as they are.
     */
    public String userId;
    public String appId;
    public String channelId;
    public String channelVersion;
    public String helperEncode;
    public String helperReferer;
    public String helperBusiness;
    public String helperBucketId;
    public String helperTimestamp;
    public String helperPassword;
    public String helperTenancy;
    public String helperDynamic;
    public String helperAppID;
    /**
     * Loopback default, which getUrl returns until setBaseUrl replaces it.
     */
    protected String baseUrl = "http://127.0.0.1:8080";
    /**
     * Layout shown while loading; setLoadingRes accepts any int, so no layout check happens there.
     */
    @LayoutRes
    protected int loadingRes = R.layout.ext_toast_view;

    private StoreRequestBuilder() {
    }

    /**
     * This is the only way to create an instance, and every call returns a fresh builder with the
     * defaults above.
     */
    public static StoreRequestBuilder builder() {
        return new StoreRequestBuilder();
    }

    public String getUrl() {
        return baseUrl;
    }

    public StoreRequestBuilder setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public StoreRequestBuilder setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public StoreRequestBuilder setChannelVersion(String channelVersion) {
        this.channelVersion = channelVersion;
        return this;
    }

    /**
     * Stored verbatim, with no trimming or trailing-slash handling here.
     */
    public StoreRequestBuilder setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public StoreRequestBuilder setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public int getLoadingRes() {
        return loadingRes;
    }

    public StoreRequestBuilder setLoadingRes(int loadingRes) {
        this.loadingRes = loadingRes;
        return this;
    }

    public StoreRequestBuilder setHelperEncode(String helperEncode) {
        this.helperEncode = helperEncode;
        return this;
    }

    public StoreRequestBuilder setHelperReferer(String helperReferer) {
        this.helperReferer = helperReferer;
        return this;
    }

    public StoreRequestBuilder setHelperBusiness(String helperBusiness) {
        this.helperBusiness = helperBusiness;
        return this;
    }

    public StoreRequestBuilder setHelperBucketId(String helperBucketId) {
        this.helperBucketId = helperBucketId;
        return this;
    }

    public StoreRequestBuilder setHelperTimestamp(String helperTimestamp) {
        this.helperTimestamp = helperTimestamp;
        return this;
    }

    public StoreRequestBuilder setHelperPassword(String helperPassword) {
        this.helperPassword = helperPassword;
        return this;
    }

    public StoreRequestBuilder setHelperTenancy(String helperTenancy) {
        this.helperTenancy = helperTenancy;
        return this;
    }

    public StoreRequestBuilder setHelperDynamic(String helperDynamic) {
        this.helperDynamic = helperDynamic;
        return this;
    }

    public StoreRequestBuilder setHelperAppID(String helperAppID) {
        this.helperAppID = helperAppID;
        return this;
    }
}
