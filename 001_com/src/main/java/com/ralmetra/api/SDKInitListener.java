package com.ralmetra.api;

import java.util.Map;

/**
 * Told the outcome of developer initialisation, and asked by the H5 page to run native
 * abilities (face check, other SDKs) or to open another page; also told when the page closes.
 */
public interface SDKInitListener {

    void onSuccess(String successInfo);

    void onFailed(String failedInfo);

    /**
     * The page asks for a native ability; the answer goes back through respSdkListener.
     */
    void invokeOtherSDKWithHandle(String eventID, String paramsJSONStr, ResponseThirdSDKListener respSdkListener);

    /**
     * The page asks the app to open another product page (product id, scene id, platform type,
     * values to pass on).
     */
    void invokeOtherSDKWithHandle(String eventID, String paramsJSONStr, String coverPlatformType, Map mapCallBackVal);

    void onReceiveH5Result(String closeEvt);
}
