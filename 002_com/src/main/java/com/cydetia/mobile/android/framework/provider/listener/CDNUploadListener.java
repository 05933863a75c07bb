package com.cydetia.mobile.android.framework.provider.listener;

/**
 * Result of an upload to the CDN.
 */
public interface CDNUploadListener {

    void onSuccess(java.util.Map<String, String> data);

    void onError();
}
