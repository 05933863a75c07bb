package com.obvalin.teatalk.core.transfer.download;

import com.obvalin.teatalk.core.data.DownloadBaseEntity;

/**
 * One of this package's downloads run over the CIN chunk transfer (core.data.DataTransWorker, whose downloads are
 * DownloadBaseEntity brokers): the transfer is that base's, the file and the notifications are the entity's.
 */
public class CinDownloadEntity extends DownloadBaseEntity {

    private final BaseDownloadEntity mEntity;

    public CinDownloadEntity(BaseDownloadEntity entity) {
        mEntity = entity;
        mFileId = entity.mFileId;
        mFileSize = entity.mFileSize;
        mFilePath = entity.mFilePath;
    }

    @Override
    public void onConfirmResult(boolean isOk, String fileId) {
        mEntity.mReceiveSize = mReceiveSize;
        mEntity.onConfirmResult(isOk, fileId);
    }

    @Override
    public void onFileDownloadOk() {
        super.onFileDownloadOk();
        mEntity.mReceiveSize = mReceiveSize;
        mEntity.onFileDownloadOk();
    }

    @Override
    public void onServerNotExist(String fileId) {
        mEntity.onServerNotExist(fileId);
    }
}
