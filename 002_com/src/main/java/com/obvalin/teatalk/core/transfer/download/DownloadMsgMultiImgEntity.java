/*
 * Downloads one image of a multi-image message, picked by position, in one of three sizes chosen
 * by type. Thumbnails are chained: each finished thumb queues the next position through the data
 * transfer worker, so a message's thumbs come down one at a time, in order. Status changes are
 * written into the stored message record at that position and also broadcast through
 * MessageWorker. Progress for the file and origin sizes carries the position, so listeners can
 * tell the images apart.
 */
package com.obvalin.teatalk.core.transfer.download;

import android.content.ContentResolver;

import com.dalnetix.cinclient.entity.ClientImageInfo;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.core.IDataTransAction;
import com.obvalin.teatalk.core.worker.MessageWorker;
import com.obvalin.teatalk.database.dao.MessageDAO;
import com.obvalin.teatalk.model.chat.MessageImages;

import java.util.List;

public class DownloadMsgMultiImgEntity extends BaseDownloadEntity
{
    private MessageImages mMessage;
    private int           mDataType;
    private String        mSessionId;
    /**
     * Zero-based index into the message's image list. It is used both to read the ClientImageInfo
     * here and to set the status on the same entry later.
     */
    private int           mPos;

    public DownloadMsgMultiImgEntity(String id, MessageImages message, int type, int pos)
    {
        super();
        this.mSessionId = id;
        this.mMessage = message;
        this.mDataType = type;
        this.mPos = pos;
        // The entry at pos supplies the id, size and path for the chosen size: 1 is thumb, 2 is
        // file and 3 is origin. Other types leave the inherited fields unset.
        ClientImageInfo info = message.getInfo(pos);
        if (mDataType == 1)
        {
            mFileId = info.getThumbId();
            mFileSize = info.getThumbSize();
            mFilePath = info.getThumbPath();
        }
        else if (mDataType == 2)
        {
            mFileId = info.getFileId();
            mFileSize = info.getFileSize();
            mFilePath = info.getFilePath();
        }
        else if (mDataType == 3)
        {
            mFileId = info.getOriginId();
            mFileSize = info.getOriginSize();
            mFilePath = info.getOriginPath();
        }
    }

    /**
     * A confirmed transfer reports its received size and position for types 2 and 3, and type 1
     * reports nothing here. A refusal is handled as a failed download.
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
     * On success, status 3 is stored first, and then either the next thumbnail is queued or final
     * progress is reported. On failure, status 1 is stored. Example with four images: finishing
     * the thumb at position 1 queues position 2, and finishing position 3 queues nothing, since 3
     * is not below 4 - 1.
     */
    public void onDownloadResult(boolean success, String sessionId, String messageId, int dataType)
    {
        IDataTransAction worker = CoreContext.getInstance().mCoreDispatcher.getDataTransWorker();
        if (success)
        {
            updateFileStatus(3);
            if (mDataType == 1)
            {
                // thumbnails are fetched one after another
                if (mPos < mMessage.getTotalCount() - 1)
                    worker.appendMessageMultiImageToDownload(sessionId, mMessage, mDataType, mPos + 1);
            }
            else if (dataType == 2)
            {
                MessageWorker.fileProcessChanged(mSessionId, mMessage.getMessageId(), mReceiveSize,
                        mPos, false);
            }
            else if (dataType == 3)
            {
                MessageWorker.originDownloadProcessChanged(mSessionId, mMessage.getMessageId(), mReceiveSize, mPos);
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
     * Reloads the stored message and adopts it as mMessage, sets the status on entry mPos for
     * thumbs and files, and saves it. An origin type is saved with no field changed. If no record
     * is found nothing is saved, but listeners are still notified using the message held before.
     */
    private void updateFileStatus(int status)
    {
        ContentResolver resolver = CoreContext.getInstance().getContext().getContentResolver();
        MessageImages message = (MessageImages)MessageDAO.findMessage(resolver, mSessionId,
                mMessage.getMessageId());
        if (message != null)
        {
            mMessage = message;
            if (mDataType == 1)
            {
                List<ClientImageInfo> list = mMessage.getImgInfos();
                list.get(mPos).setThumbStatus(status);
            }
            else if (mDataType == 2)
            {
                List<ClientImageInfo> list = mMessage.getImgInfos();
                list.get(mPos).setFileStatus(status);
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
