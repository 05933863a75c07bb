package com.obvalin.teatalk.core.transfer.upload;

import com.dalnetix.cinclient.brokers.DataUploadBroker;
import com.obvalin.teatalk.core.data.UploadBaseEntity;

/**
 * One of this package's uploads run over the CIN chunk transfer (core.data.DataTransWorker, whose uploads are
 * UploadBaseEntity brokers): the transfer is that base's, the file and the follow-up steps are the entity's.
 */
public class CinUploadEntity extends UploadBaseEntity {

    private final BaseUploadEntity mEntity;

    public CinUploadEntity(BaseUploadEntity entity) {
        mEntity = entity;
        mFileId = entity.mFileId;
        mFileSize = entity.mFileSize;
        mFilePath = entity.mFilePath;
    }

    @Override
    public void start() {
        sendRequest(DataUploadBroker.start(mFileId, mFileSize));
    }

    @Override
    public boolean cancel(String fileId) {
        return mEntity.cancel(fileId);
    }

    @Override
    public void onFileUploadOk() {
        super.onFileUploadOk();
        mEntity.onFileUploadOk();
    }

    @Override
    public void onUploadFailed(String fileId) {
        super.onUploadFailed(fileId);
        mEntity.onUploadFailed(fileId);
    }
}
