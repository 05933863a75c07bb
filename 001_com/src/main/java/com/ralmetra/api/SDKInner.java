package com.ralmetra.api;

import android.content.Context;

import java.util.Map;

/**
 * Entry points of the SDK that the RALMETRA facade offers: developer initialisation, opening the
 * H5 product pages and the approve-device signing flow.
 */
public interface SDKInner {

    void initSDK(Context context, String appId, String appKey, String version, String channel, String netEnv, SDKInitListener sdkInitListener);

    void initSDK(Context context, String appId, String appKey, String version, String channel, String netEnv, String extraParameter, SDKInitListener sdkInitListener);

    void intoH5Activity(Context context, String appId, String module, Map keyValue, String netEnv);

    void intoCustomizedH5Activity(Context context, String appId, String module, Map keyValue, String netEnv);

    void inSignForApproveDev(Context context, String appId, String appKey, String version, String channel, String netEnv, SDKInitListener sdkInitListener);

    void inSignForApproveDev(Context context, String appId, String appKey, String version, String channel, String netEnv, String extraParameter, SDKInitListener sdkInitListener);
}
