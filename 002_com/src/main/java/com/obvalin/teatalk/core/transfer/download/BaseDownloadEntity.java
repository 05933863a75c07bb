/*
 * Holds the id, expected size and target path of one file and downloads it with a
 * DownloadFileTask. The task's progress, completion and failure callbacks are turned into
 * onConfirmResult and onFileDownloadOk, which subclasses override to add their own notifications.
 * Subclass constructors must set mFileId, mFileSize and mFilePath before startDownload reads them.
 * On completion, on failure and when the server reports the file missing, the file's entry is
 * removed from the data transfer worker's download list.
 */
package com.obvalin.teatalk.core.transfer.download;

import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.core.IDataDownloadListener;
import com.obvalin.teatalk.core.transfer.DownloadFileTask;

public abstract class BaseDownloadEntity implements IDataDownloadListener
{
    protected String mFileId;
    protected int mFileSize;
    protected String mFilePath;
    /**
     * Bytes received so far. It starts at 0 and is overwritten on each progress callback;
     * subclasses read it when building progress messages.
     */
    protected int mReceiveSize = 0;
    private DownloadFileTask mDownloadTask;
    
    public String getFileId()
    {
        return mFileId;
    }
    
    public BaseDownloadEntity()
    {
    }
    
    /**
     * description:开始下载
     */
    public void startDownload()
    {
        // Each call builds a new task. pause and cancel act on the task stored here, so
        // startDownload must have run before either is called.
        mDownloadTask = new DownloadFileTask(mFileId, mFileSize, mFilePath, new DownloadFileTask.DownLoadListener() {
            
            @Override
            public void onProgress(String fileId, long fileSize, int downloadSize)
            {
                // The callback's fileSize argument is narrowed to int and stored, then reported as
                // a successful confirm, so subclasses see the value in mReceiveSize.
                mReceiveSize = (int) fileSize;
                onConfirmResult(true, fileId);
            }
            
            @Override
            public void onComplete(String fileId)
            {
                onFileDownloadOk();
            }
            
            @Override
            public void onFailed(String fileId, int errorCode, String msg)
            {
                onConfirmResult(false, fileId);
            }
        });
        mDownloadTask.download();
    }
    
    @Override
    public void onStartOK()
    {
    }
    
    protected void onFileDownloadOk()
    {
        // Removal on completion is keyed by mFileId. Removal on failure is keyed by the id passed
        // to onConfirmResult.
        CoreContext.getInstance().mCoreDispatcher.getDataTransWorker()
                .removeDownload(mFileId);
    }
    
    @Override
    public void onConfirmResult(boolean isOk, String data)
    {
        if (!isOk)
        {
            CoreContext.getInstance().mCoreDispatcher.getDataTransWorker()
                    .removeDownload(data);
        }
    }
    
    @Override
    public void onServerNotExist(String fileId)
    {
        CoreContext.getInstance().mCoreDispatcher.getDataTransWorker()
                .removeDownload(fileId);
    }
    
    public void pause()
    {
        mDownloadTask.pause();
    }

    public void cancel()
    {
        mDownloadTask.cancel();
    }
}
