/*
 * Downloads the image of a forwarded message and records the result on that message through
 * MessageWorker.updateMessageFileStatus. Status 3 is written on completion, 1 on failure or pause,
 * and 4 when the server reports the file missing. Only type 1 sets a file to fetch and writes any
 * status.
 */
package com.obvalin.teatalk.core.transfer.download;

import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.core.worker.MessageWorker;
import com.obvalin.teatalk.model.chat.MessageForward;
import com.obvalin.teatalk.utils.Trace;

public class DownloadForwardEntity extends BaseDownloadEntity
{
    
    private int mDataType;
    private MessageForward mMessage;
    private String         mSessionId;
    
    public DownloadForwardEntity(String session, MessageForward msgForward,
            int type)
    {
        super();
        mSessionId = session;
        mMessage = msgForward;
        mDataType = type;
        // Any other type leaves the id and path null and the size 0.
        if (mDataType == 1)
        {
            mFileId = msgForward.getImageId();
            mFileSize = (int)mMessage.getImageSize();
            mFilePath = mMessage.getImagePath();
        }
    }
    
    @Override
    public void onConfirmResult(boolean isOk, String data)
    {
        super.onConfirmResult(isOk, data);
        if (!isOk)
        {
            // Failure is recorded after the base class has removed the download entry.
            onDownloadResult(false, mSessionId, mMessage.getMessageId(), mDataType);
        }
    }
    
    @Override
    public void onFileDownloadOk()
    {
        super.onFileDownloadOk();
        onDownloadResult(true, mSessionId, mMessage.getMessageId(), mDataType);
    }
    
    /**
     * sessionId and type feed the trace line; the status write itself reads mSessionId, mMessage
     * and mFilePath.
     */
    public void onDownloadResult(boolean isOk, String sessionId, String messageId, int type)
    {
        Trace.T("isOk:" + isOk + "sessionId:" + sessionId + "dataType:" + type);
        if (isOk)
        {
            if (type == 1)
            {
                MessageWorker.updateMessageFileStatus(mSessionId, mMessage.getMessageId(),
                        3, mFilePath, true);
            }
        }
        else
        {
            if (type == 1)
            {
                MessageWorker.updateMessageFileStatus(mSessionId, mMessage.getMessageId(),
                        1, mFilePath, true);
            }
        }
    }
    
    @Override
    public void onServerNotExist(String fileId)
    {
        CoreContext.getInstance().getContext().getContentResolver();
        // A missing file writes status 4 and makes no removeDownload call.
        if (mDataType == 1)
        {
             MessageWorker.updateMessageFileStatus(mSessionId, mMessage.getMessageId(),
                        4, mFilePath, true);
        }
    }
    
    /**
     * Pausing marks the message with status 1, the same value used when a download fails.
     */
    @Override
    public void pause()
    {
        super.pause();
        MessageWorker.updateMessageFileStatus(mSessionId, mMessage.getMessageId(),
                1, mFilePath, true);
    }
    
}
