package com.obvalin.teatalk.core.data;

import com.obvalin.teatalk.core.transfer.download.CinDownloadEntity;

/** The emoticon download (DownloadEmoticonEntity) over the CIN transfer, as DataTransWorker names it. */
public class DownloadEmticonEntity extends CinDownloadEntity {

    public DownloadEmticonEntity(int type, long key, String id, int size, String path) {
        super(new com.obvalin.teatalk.core.transfer.download.DownloadEmoticonEntity(type, key, id, size, path));
    }
}
