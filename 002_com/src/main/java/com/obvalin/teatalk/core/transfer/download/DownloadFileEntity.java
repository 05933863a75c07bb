/*
 * Downloads a named file into a given directory and posts progress, completion with the saved
 * path, and failure to the main side, each keyed by file_Id. Completion uses NOTIFY_DOWNLOAD_FILE
 * with one code and failure the same name with another.
 */
package com.obvalin.teatalk.core.transfer.download;

import android.os.Bundle;

import com.obvalin.teatalkavsdk.service.CoreService;

/**
 * description:下载文件实体类
 * 
 */
public class DownloadFileEntity extends BaseDownloadEntity
{
    public DownloadFileEntity(String fileId, String filename, String path, int size)
    {
        super();
        mFileId = fileId;
        mFileSize = size;
        // No separator is inserted, so path is expected to end with one; "/dl/" + "a.txt" gives
        // "/dl/a.txt".
        mFilePath = path + filename;
    }
    
    @Override
    public void onFileDownloadOk()
    {
        super.onFileDownloadOk();
        Bundle bundle = new Bundle();
        bundle.putString("file_Id", mFileId);
        bundle.putString("path", mFilePath);
        CoreService.sendToMain(
                "NOTIFY_DOWNLOAD_FILE", 1048579, bundle);
    }
    
    @Override
    public void onConfirmResult(boolean isOk, String data)
    {
        super.onConfirmResult(isOk, data);
        if (!isOk)
        {
            Bundle bundle = new Bundle();
            bundle.putString("file_Id", data);
            CoreService.sendToMain(
                    "NOTIFY_DOWNLOAD_FILE", 1048580, bundle);
        }
        else
        {
            // Each progress confirm sends the current mReceiveSize under file_size.
            Bundle bundle = new Bundle();
            bundle.putString("file_Id", data);
            bundle.putInt("file_size", mReceiveSize);
            CoreService.sendToMain(
                    "NOTIFY_DOWNLOAD_FILE_PROGRESS", 1048579, bundle);
        }
    }
    
}
