/*
 * Adds upload callbacks to the broker listener: a start with a cloud key and type, then progress,
 * failure or an already-existing file, each reported by local path.
 */
package com.obvalin.teatalk.core;

import com.dalnetix.cinclient.brokers.BaseBroker;

public interface IDataUploadListener extends BaseBroker.BaseBrokerListener {

    void onStartNeedUpload(String cloudKey, int fileCloudType);

    void onUploadProcess(String local);

    void onUploadFailed(String local);

    void onFileExisted(String local);

}
