package com.obvalin.teatalk.core.data;

import com.obvalin.teatalk.core.transfer.download.CinDownloadEntity;
import com.obvalin.teatalk.model.chat.MessageImages;

/** The favourite images download (DownloadFavoriteImagesEntity) over the CIN transfer, as DataTransWorker names it. */
public class DownloadFavoriteImagesEntity extends CinDownloadEntity {

    public DownloadFavoriteImagesEntity(int type, MessageImages msg, int pos) {
        super(new com.obvalin.teatalk.core.transfer.download.DownloadFavoriteImagesEntity(type, msg, pos));
    }
}
