package com.obvalin.teatalk.core.data;

import com.obvalin.teatalk.core.transfer.download.CinDownloadEntity;
import com.obvalin.teatalk.model.chat.MessageMultiple;

/** The favourite message download (DownloadFavoriteMsgEntity) over the CIN transfer, as DataTransWorker names it. */
public class DownloadFavoriteMsgEntity extends CinDownloadEntity {

    public DownloadFavoriteMsgEntity(MessageMultiple msg, int type) {
        super(new com.obvalin.teatalk.core.transfer.download.DownloadFavoriteMsgEntity(msg, type));
    }
}
