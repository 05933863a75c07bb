/*
 * Downloads the single image attached to a message. Its id, size and thumb path always come from
 * the message, whatever the type. The type only steers which status field and which progress event
 * are touched. The final status is written into the stored message and broadcast through
 * MessageWorker, and progress calls carry the position given at construction.
 */
package com.obvalin.teatalk.core.transfer.download;

import android.content.ContentResolver;

import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.core.worker.MessageWorker;
import com.obvalin.teatalk.database.dao.MessageDAO;
import com.obvalin.teatalk.model.chat.MessageMultiple;

public class DownloadOutLinkEntity extends BaseDownloadEntity
{
    private String mSessionId;
    private MessageMultiple mMessage;
    private int mDataType;
    private int mPos;

    public DownloadOutLinkEntity(String id, MessageMultiple message, int type, int pos)
    {
        super();
        this.mSessionId = id;
        this.mMessage = message;
        this.mDataType = type;
        this.mPos = pos;
        mFileId = message.getImageId();
        // The message size is cast to int to fit the inherited size field.
        mFileSize = (int) message.getSize();
        mFilePath = message.getThumbPath();
    }

    /**
     * Confirmation reports the received bytes as progress for types 2 and 3, and type 1 gets no
     * progress event. A refusal goes straight to the failure path.
     */
    @Override
    public void onConfirmResult(boolean confirmed, String reason)
    {
        super.onConfirmResult(confirmed, reason);
        if (confirmed)
        {
            if (mDataType == 2)
                MessageWorker.fileProcessChanged(mSessionId, mMessage.getMessageId(), mReceiveSize,
                        mPos, false);
            else if (mDataType == 3)
            {
                MessageWorker.originDownloadProcessChanged(mSessionId, mMessage.getMessageId(), mReceiveSize, mPos);
            }
        }
        else
        {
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
     * On success, status 3 is stored, and for types other than 1 a final progress event with the
     * received size and position is also sent. On failure, status 1 is stored.
     */
    public void onDownloadResult(boolean success, String sessionId, String messageId, int dataType)
    {
        CoreContext.getInstance().mCoreDispatcher.getDataTransWorker();
        if (success)
        {
            updateFileStatus(3);
            if (mDataType != 1)
            {
                if (dataType == 2)
                {
                    MessageWorker.fileProcessChanged(mSessionId, mMessage.getMessageId(), mReceiveSize,
                            mPos, false);
                }
                else if (dataType == 3)
                {
                    MessageWorker.originDownloadProcessChanged(mSessionId, mMessage.getMessageId(), mReceiveSize, mPos);
                }
            }
        }
        else
        {
            updateFileStatus(1);
        }
    }

    @Override
    public void onServerNotExist(String url)
    {
        updateFileStatus(4);
    }

    /**
     * Reloads the stored message, adopts it as mMessage, sets the thumb status for type 1 or the
     * file status for type 2, then saves it. Type 3 is saved unchanged. When no record is found,
     * only the MessageWorker broadcast happens, using the message held before.
     */
    private void updateFileStatus(int status)
    {
        ContentResolver resolver = CoreContext.getInstance().getContext().getContentResolver();
        MessageMultiple message = (MessageMultiple) MessageDAO.findMessage(resolver, mSessionId,
                mMessage.getMessageId());
        if (message != null)
        {
            mMessage = message;
            if (mDataType == 1)
            {
                mMessage.setThumbStatus(status);
            }
            else if (mDataType == 2)
            {
                mMessage.setFileStatus(status);
            }

            MessageDAO.update(resolver, mMessage, mSessionId);
        }
        MessageWorker.updateMessageFileStatus(mSessionId, mMessage.getMessageId(), status, mFilePath, this.mDataType == 1 ? true : false);
    }

    @Override
    public void pause()
    {
        super.pause();
        MessageWorker.updateMessageFileStatus(mSessionId, mMessage.getMessageId(),
                1, mFilePath, mDataType == 1);
    }
}
