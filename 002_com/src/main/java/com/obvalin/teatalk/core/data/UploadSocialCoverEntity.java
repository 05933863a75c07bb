/*
 * Uploads a social cover image. On success a new SocialCoverWorker is asked to set it as the
 * cover, using the same file id and size. On failure NOTIFY_SOCIAL_SET_COVER is posted to the main
 * side with false. Cancel is not supported.
 */
package com.obvalin.teatalk.core.data;

import com.dalnetix.cinclient.brokers.DataUploadBroker;
import com.obvalin.teatalk.core.worker.social.SocialCoverWorker;
import com.obvalin.teatalkavsdk.service.CoreService;

public class UploadSocialCoverEntity extends UploadBaseEntity {

    public UploadSocialCoverEntity(String fileId, int fileSize, String filePath) {
        mFileId = fileId;
        mFileSize = fileSize;
        mFilePath = filePath;
    }

    @Override
    public void start() {

        sendRequest(DataUploadBroker.start(mFileId, mFileSize));
    }

    @Override
    public void onFileUploadOk() {
        super.onFileUploadOk();
        // The cover is set only after the file is on the server, and a fresh worker is created for
        // each request.
        new SocialCoverWorker().sendRequest(SocialCoverWorker.setCover(mFileId,
                mFileSize));
    }

    @Override
    public void onUploadFailed(String uploadFileId) {
        super.onUploadFailed(uploadFileId);
        CoreService.sendToMain("NOTIFY_SOCIAL_SET_COVER", false);
    }

    @Override
    public boolean cancel(String messageId) {
        return false;
    }

}
