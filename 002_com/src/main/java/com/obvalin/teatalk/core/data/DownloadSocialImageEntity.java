package com.obvalin.teatalk.core.data;

import com.obvalin.teatalk.core.transfer.download.CinDownloadEntity;

/** The social image download (DownloadSocialImageEntity) over the CIN transfer, as DataTransWorker names it. */
public class DownloadSocialImageEntity extends CinDownloadEntity {

    public DownloadSocialImageEntity(String messageId, int index, String fileId, int size, String savePath) {
        super(new com.obvalin.teatalk.core.transfer.download.DownloadSocialImageEntity(messageId, index, fileId, size, savePath));
    }
}
