package com.obvalin.teatalk.core.data;

import com.obvalin.teatalk.core.transfer.upload.CinUploadEntity;

/** The avatar upload (UploadAvatarEntity) over the CIN transfer, as DataTransWorker names it. */
public class UploadAvatarEntity extends CinUploadEntity {

    public UploadAvatarEntity(String aFileid, String aThumbPath, String aHDPath) {
        super(new com.obvalin.teatalk.core.transfer.upload.UploadAvatarEntity(aFileid, aThumbPath, aHDPath));
    }
}
