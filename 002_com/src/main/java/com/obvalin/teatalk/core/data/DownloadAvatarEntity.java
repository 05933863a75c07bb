package com.obvalin.teatalk.core.data;

import com.obvalin.teatalk.core.transfer.download.CinDownloadEntity;

/** The HD avatar download (DownloadAvatarEntity) over the CIN transfer, as DataTransWorker names it. */
public class DownloadAvatarEntity extends CinDownloadEntity {

    public DownloadAvatarEntity(long uid, String avatarId) {
        super(new com.obvalin.teatalk.core.transfer.download.DownloadAvatarEntity(uid, avatarId));
    }
}
