package com.symetor.downloadlib;

/**
 * 下载进度回调: total size (-1 when unknown), bytes read so far, and whether reading has ended.
 */
public interface ProgressListener {
    void onProgress(long totalSize, long currentSize, boolean done);
}
