package com.ralmetra.api;

/**
 * Carries the app's answer to an H5 request back to the page.
 */
public interface ResponseThirdSDKListener {
    void onRespSDKWithHandle(String result);
}
