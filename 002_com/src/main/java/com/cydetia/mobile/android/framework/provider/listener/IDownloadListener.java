package com.cydetia.mobile.android.framework.provider.listener;

/**
 * Progress of a file download.
 */
public interface IDownloadListener {

    void downloadStart();

    void downloadProgress(int current, int total);

    void downloadEnd();
}
