package com.obvalin.teatalk.core.data;

import android.os.Bundle;

import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalkavsdk.service.CoreService;

/**
 * Downloads one image of a social topic message at mIndex. Progress and failure share one notice
 * name but carry different codes.
 */
public class DownloadSocialImageEntity extends DownloadBaseEntity
{
    private String mMessageId;
    private int    mIndex;

    public DownloadSocialImageEntity(String messageId, int index, String fileId, int size,
            String savePath)
    {
        super();
        mMessageId = messageId;
        mFileId = fileId;
        mIndex = index;
        mFilePath = savePath;
        mFileSize = size;
    }

    @Override
    public void onConfirmResult(boolean confirmed, String reason)
    {
        super.onConfirmResult(confirmed, reason);
        if (confirmed)
        {
            notifyProcess();
        }
        else
        {
            // A refusal sends status 1 with no size fields.
            Bundle data = new Bundle();
            data.putString("message_id", mMessageId);
            data.putInt("POSITION", mIndex);
            data.putInt("status", 1);
            CoreService.sendToMain("NOTIFY_SOCIAL_TOPIC_FILE_PROCESS",
                    1048580, data);
        }
    }

    @Override
    public void onFileDownloadOk()
    {
        super.onFileDownloadOk();
        notifyProcess();
    }

    private void notifyProcess()
    {
        Bundle data = new Bundle();
        data.putString("message_id", mMessageId);
        // The "index" key carries the received size and "total_count" the file size, so 512 of
        // 2048 reads as a quarter done.
        data.putInt("index", mReceiveSize);
        data.putInt("total_count", mFileSize);
        data.putInt("POSITION", mIndex);
        CoreService.sendToMain("NOTIFY_SOCIAL_TOPIC_FILE_PROCESS", 1048579, data);
    }

    @Override
    public void onServerNotExist(String reason)
    {
        // The value received as reason is what removeDownload gets; removal happens before the
        // status 4 notice.
        CoreContext.getInstance().mCoreDispatcher.getDataTransWorker().removeDownload(reason);
        Bundle data = new Bundle();
        data.putString("message_id", mMessageId);
        data.putInt("POSITION", mIndex);
        data.putInt("status", 4);
        CoreService.sendToMain("NOTIFY_SOCIAL_TOPIC_FILE_PROCESS", 1048580,
                data);
    }
}
