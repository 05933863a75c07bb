/*
 * Uploads a social cover image as a non-temp upload. On success it sends a set-cover request with
 * the file id and size through a SocialCoverWorker. On failure it notifies the main side with
 * false.
 */
package com.obvalin.teatalk.core.transfer.upload;

import com.obvalin.teatalk.core.worker.social.SocialCoverWorker;
import com.obvalin.teatalkavsdk.service.CoreService;

public class UploadSocialCoverEntity extends BaseUploadEntity {

    public UploadSocialCoverEntity(String fileId, int fileSize, String path) {
        isTemp = false;
        mFileId = fileId;
        mFileSize = fileSize;
        mFilePath = path;
    }

    @Override
    public void onFileUploadOk() {
        super.onFileUploadOk();
        // A new worker instance is created for each successful upload rather than shared.
        SocialCoverWorker socialCoverWorker = new SocialCoverWorker();
        socialCoverWorker.sendRequest(SocialCoverWorker.setCover(mFileId, mFileSize));
    }

    @Override
    public void onUploadFailed(String aMessageId) {
        super.onUploadFailed(aMessageId);
        // Failure reports only false to the main side, without the file id.
        CoreService.sendToMain("NOTIFY_SOCIAL_SET_COVER", false);
    }

}
