/*
 * Downloads the image of one entry, picked by position, of an image-text message. It records the
 * outcome both on the stored message and through MessageWorker: 3 on completion, 1 on failure or
 * pause, and 4 when the server reports the file missing. Types 1 and 2 both fetch the entry's
 * image id, size and path. Only type 1 also sets the entry's thumb status and passes true as the
 * last MessageWorker argument.
 */
package com.obvalin.teatalk.core.transfer.download;

import android.content.ContentResolver;

import com.dalnetix.cinclient.entity.ImageTextEntity;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.core.worker.MessageWorker;
import com.obvalin.teatalk.database.dao.MessageDAO;
import com.obvalin.teatalk.model.chat.MessageImageText;

public class DownloadImageTextEntity extends BaseDownloadEntity
{
    
    private int              mDataType;
    private MessageImageText mMessage;
    private String mSessionId;
    private int mPos;
    
    public DownloadImageTextEntity(String session, MessageImageText msgImageText,
            int type,int pos)
    {
        super();
        mSessionId = session;
        mMessage = msgImageText;
        mDataType = type;
        mPos = pos;
        // pos must be a valid index into the message's list, and that element is cast to
        // ImageTextEntity.
        ImageTextEntity entity = (ImageTextEntity) mMessage.getList().get(mPos);
        if (mDataType == 1
                || mDataType == 2)
        {
            mFileId = entity.getImageId();
            mFileSize = (int)entity.getImageSize();
            mFilePath = entity.getImagePath();
        }
    }
    
    @Override
    public void onConfirmResult(boolean isOk, String data)
    {
        super.onConfirmResult(isOk, data);
        if (!isOk)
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
    
    @Override
    public void onServerNotExist(String fileId)
    {
        // A missing file writes status 4 without removing the download entry.
        updateFileStatus(4);
    }
    
    public void onDownloadResult(boolean isOk, String sessionId, String messageId, int type)
    {
        if (isOk)
        {
            updateFileStatus(3);
        }
        else
        {
            updateFileStatus(1);
        }
    }
    
    private void updateFileStatus(int status)
    {
        // The message is reloaded from the database, so the status is written onto the stored copy
        // and that copy replaces mMessage.
        ContentResolver cr = CoreContext.getInstance().getContext().getContentResolver();
        MessageImageText msg = (MessageImageText) MessageDAO.findMessage(cr, mSessionId,
                mMessage.getMessageId());
        if (msg != null)
        {
            mMessage = msg;
            if (mDataType == 1)
            {
                ((ImageTextEntity) mMessage.getList().get(mPos)).setThumbStatus(status);
            }
            // The message is saved even for type 2, though only type 1 changes an entry before the
            // save.
            MessageDAO.update(cr, mMessage,mSessionId);
        }
        // Runs even when no stored message was found, then using the mMessage passed to the
        // constructor; the last argument is true only for type 1.
        MessageWorker.updateMessageFileStatus(mSessionId, mMessage.getMessageId(), status,
                mFilePath, mDataType == 1 ? true : false);
    }
    
    @Override
    public void pause()
    {
        super.pause();
        // The task is paused first, then status 1 is written the same way as on failure.
        updateFileStatus(1);
    }
    
}
