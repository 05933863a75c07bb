/*
 * Downloads one part of a chat message and reports its progress and final status through
 * MessageWorker. The type given at construction selects the part. The constructor copies that
 * part's id, size and path into the inherited fields, and the BaseDownloadEntity callbacks then
 * drive the status updates. Confirmation reports progress or failure, completion reports status 3,
 * and pause, disconnect or a missing server file report status 1 or 4.
 */
package com.obvalin.teatalk.core.transfer.download;

import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.core.worker.MessageWorker;
import com.obvalin.teatalk.model.chat.MessageMultiple;
import com.obvalin.teatalk.utils.Trace;

public class DownloadMsgEntity extends BaseDownloadEntity
{
    private String           mSessionId;
    private MessageMultiple  mMessage;
    /**
     * Selects the message part: 1 reads the thumb getters, 2 the file getters and 3 the origin
     * getters. Any other value leaves the inherited file fields unset.
     */
    private int              mDataType;

    public DownloadMsgEntity(String id, MessageMultiple message, int type)
    {
        mSessionId = id;
        mMessage = message;
        mDataType = type;
        if (mDataType == 1)
        {
            mFileId = message.getThumbId();
            mFileSize = message.getThumbFileSize();
            mFilePath = message.getThumbPath();
        }
        else if (mDataType == 2)
        {
            mFileId = message.getFileId();
            mFileSize = message.getFileSize();
            mFilePath = message.getFilePath();
        }
        else if (mDataType == 3)
        {
            mFileId = message.getOriginId();
            mFileSize = message.getOriginSize();
            mFilePath = message.getOriginPath();
        }
    }

    /**
     * On confirmation the current received size is reported as progress. File parts report it only
     * when the message type is not 3, and origin parts report it with position -1. Thumbs get no
     * progress call, and a refused transfer goes through the failure path.
     */
    @Override
    public void onConfirmResult(boolean confirmed, String reason)
    {
        super.onConfirmResult(confirmed, reason);
        if (confirmed)
        {
            if (mDataType == 2)
            {
                if (mMessage.getType() != 3)
                {
                    MessageWorker
                            .fileProcessChanged(mSessionId, mMessage.getMessageId(), mReceiveSize, false);
                }
            }
            else if (mDataType == 3)
            {
                MessageWorker.originDownloadProcessChanged(mSessionId, mMessage.getMessageId(), mReceiveSize, -1);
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
     * Uses the entity's own session, message and path rather than the sessionId and messageId
     * arguments. On success, thumbs and files get status 3, with the final flag telling thumb from
     * file, while an origin part only reports its received size. On failure the part gets status
     * 1.
     */
    public void onDownloadResult(boolean success, String sessionId, String messageId, int dataType)
    {
        if (success)
        {
            if (dataType == 1)
            {
                MessageWorker.updateMessageFileStatus(mSessionId, mMessage.getMessageId(),
                        3, mFilePath, true);
            }
            else if (dataType == 2)
            {
                MessageWorker.updateMessageFileStatus(mSessionId, mMessage.getMessageId(),
                        3, mFilePath, false);
            }
            else if (dataType == 3)
            {
                MessageWorker.originDownloadProcessChanged(mSessionId, mMessage.getMessageId(), mReceiveSize, -1);
            }
        }
        else
        {
            MessageWorker.updateMessageFileStatus(mSessionId, mMessage.getMessageId(),
                    1, mFilePath,
                    mDataType == 1 ? true : false);
        }
    }

    /**
     * A file missing on the server is recorded as status 4 for the current part.
     */
    @Override
    public void onServerNotExist(String url)
    {
        CoreContext.getInstance().getContext().getContentResolver();
        MessageWorker.updateMessageFileStatus(mSessionId, mMessage.getMessageId(),
                4, mFilePath,
                mDataType == 1 ? true : false);
    }

    @Override
    public void pause()
    {
        super.pause();
        MessageWorker.updateMessageFileStatus(mSessionId, mMessage.getMessageId(),
                1, mFilePath, mDataType == 1);
    }

    /**
     * Handled like a pause: the part gets status 1, after its type is traced.
     */
    public void onDisconnected()
    {
        Trace.T(mDataType + "");
        MessageWorker.updateMessageFileStatus(mSessionId, mMessage.getMessageId(),
                1, mFilePath,
                mDataType == 1 ? true : false);
    }
}
