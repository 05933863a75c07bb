package com.obvalin.teatalk.core.data;

import com.obvalin.teatalk.application.CoreContext;

public class CommonDownload extends DownloadBaseEntity
{
    
    private int mIndex;
    private String mMessageId;
    
    /**
     * The caller supplies the id, size and target path directly. This entity sends no
     * notifications, only the worker cleanup.
     */
    public CommonDownload(String fileId, int fileSize, String filePath)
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
            // Runs after super, which has already removed the same id on failure.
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
        CoreContext.getInstance().mCoreDispatcher.getDataTransWorker()
                .removeDownload(fileId);
    }
    
}
