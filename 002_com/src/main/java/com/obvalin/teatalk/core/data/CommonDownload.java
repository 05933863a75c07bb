package com.obvalin.teatalk.core.data;

import com.obvalin.teatalk.core.transfer.download.CinDownloadEntity;

/** A file download (DownloadCommonEntity) over the CIN transfer, as DownloadFile names it. */
public class CommonDownload extends CinDownloadEntity {

    public CommonDownload(String fileId, int fileSize, String filePath) {
        super(new com.obvalin.teatalk.core.transfer.download.DownloadCommonEntity(fileId, fileSize, filePath));
    }
}
