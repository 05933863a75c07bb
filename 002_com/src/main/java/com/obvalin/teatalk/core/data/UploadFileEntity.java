/*
 * Uploads a standalone file and reports progress, success and failure to the main side through
 * CoreService, each time with the file id under "file_Id" so the receiver can match events.
 * Success and progress share the code 1048579 but use different event names, and failure uses
 * 1048580. Cancel is not supported.
 */
package com.obvalin.teatalk.core.data;

import android.os.Bundle;

import com.dalnetix.cinclient.brokers.DataUploadBroker;
import com.obvalin.teatalkavsdk.service.CoreService;

/**
 * 上传文件
 */
public class UploadFileEntity extends UploadBaseEntity {

    public UploadFileEntity(String fileId, long fileSize, String filePath) {
        mFilePath = filePath;
        mFileId = fileId;
        // The cast to int only keeps sizes up to Integer.MAX_VALUE bytes; larger values wrap.
        mFileSize = (int) fileSize;
    }

    @Override
    public void start() {
        // -1L is the same third broker argument the message entities pass for session type 2.
        sendRequest(DataUploadBroker.start(mFileId, mFileSize, -1L));
    }

    @Override
    public void onFileUploadOk() {

        super.onFileUploadOk();
        Bundle b = new Bundle();
        b.putString("file_Id", mFileId);
        CoreService
                .sendToMain("NOTIFY_UPLOAD_NOTIFY", 1048579, b);
    }

    @Override
    public void onUploadFailed(String uploadFileId) {
        super.onUploadFailed(uploadFileId);
        Bundle b = new Bundle();
        b.putString("file_Id", mFileId);
        CoreService
                .sendToMain("NOTIFY_UPLOAD_NOTIFY", 1048580, b);
    }

    @Override
    public void notifyUploadProcess() {

        Bundle b = new Bundle();
        b.putString("file_Id", mFileId);
        // The bytes sent so far go out under "file_size", next to the file id.
        b.putInt("file_size", mSentSize);
        CoreService.sendToMain("NOTIFY_UPLOAD_NOTIFY_PROGRESS",
                1048579, b);
    }

    @Override
    public boolean cancel(String messageId) {
        // Nothing is paused, and false reports that the cancel did not apply.
        return false;
    }
}
