/*
 * Downloads a file whose id, size and path are all given by the caller, and sends no notifications
 * of its own. Its only result handling is removing the entry from the data transfer worker.
 */
package com.obvalin.teatalk.core.transfer.download;

import com.obvalin.teatalk.application.CoreContext;

public class DownloadCommonEntity extends BaseDownloadEntity
{
    
    private int mIndex;
    private String mMessageId;
    
    public DownloadCommonEntity(String fileId, int fileSize, String filePath)
    {
        super();
        mFileId = fileId;
        mFilePath = filePath;
        mFileSize = fileSize;
    }
    
    @Override
    public void onConfirmResult(boolean isOk, String data)
    {
        super.onConfirmResult(isOk, data);
        if (!isOk)
        {
            CoreContext.getInstance().mCoreDispatcher.getDataTransWorker()
                    .removeDownload(data);
        }
    }
    
    @Override
    public void onFileDownloadOk()
    {
        super.onFileDownloadOk();
    }
    
    @Override
    public void onServerNotExist(String fileId)
    {
        // Removes the entry under the id reported by the server, as the base class does.
        CoreContext.getInstance().mCoreDispatcher.getDataTransWorker()
                .removeDownload(fileId);
    }
    
}
