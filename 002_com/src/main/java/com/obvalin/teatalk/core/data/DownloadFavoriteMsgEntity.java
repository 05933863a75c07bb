package com.obvalin.teatalk.core.data;

import android.os.Bundle;

import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.model.chat.MessageMultiple;
import com.obvalin.teatalkavsdk.service.CoreService;

public class DownloadFavoriteMsgEntity extends DownloadBaseEntity
{
    
    private int mDataType;
    private MessageMultiple mMessage;
    
    /**
     * The type chooses thumbnail (1), file (2) or original (3) fields of the message. Other types
     * leave them unset.
     */
    public DownloadFavoriteMsgEntity(MessageMultiple msg, int type)
    {
        super();
        mMessage = msg;
        mDataType = type;
        if (type == 1)
        {
            mFileId = msg.getThumbId();
            mFileSize = msg.getThumbFileSize();
            mFilePath = msg.getThumbPath();
        }
        else if (type == 2)
        {
            mFileId = msg.getFileId();
            mFileSize = msg.getFileSize();
            mFilePath = msg.getFilePath();
        }
        else if (type == 3)
        {
            mFileId = msg.getOriginId();
            mFileSize = msg.getOriginSize();
            mFilePath = msg.getOriginPath();
        }
    }
    
    @Override
    public void onConfirmResult(boolean isStartOk, String data)
    {
        super.onConfirmResult(isStartOk, data);
        if (isStartOk)
        {
            // Thumbnail downloads report no progress, only completion.
            if (mDataType != 1)
            {
                Bundle bundle = new Bundle();
                bundle.putString("message_id",
                        mMessage.getMessageId());
                bundle.putInt("index", mReceiveSize);
                // POSITION -1 marks a whole-message download. The image-list variant sends the
                // real index here, and receivers can use this to tell the two apart.
                bundle.putInt("POSITION", -1);
                if (mDataType == 2)
                {
                    CoreService.sendToMain(
                            "NOTIFY_FAVORITE_MSG_FILE_PROCESS",
                            1048579, bundle);
                }
                else if (mDataType == 3)
                {
                    CoreService.sendToMain(
                            "NOTIFY_FAVORITE_MSG_ORIGIN_PROCESS",
                            1048579, bundle);
                }
            }
        }
    }
    
    @Override
    public void onFileDownloadOk()
    {
        super.onFileDownloadOk();
        onDownloadResult(true, mMessage.getMessageId());
    }
    
    public void onDownloadResult(boolean isOk, String data)
    {
        // Success is the only case that notifies. Type 3 completion reuses the ORIGIN_PROCESS
        // message with the final byte count.
        if (isOk)
        {
            Bundle bundle = new Bundle();
            bundle.putString("message_id",
                    data);
            bundle.putInt("POSITION", -1);
            if (mDataType == 1)
            {
                CoreService.sendToMain(
                        "NOTIFY_FAVORITE_MSG_THUMB_OK",
                        1048579, bundle);
            }
            else if (mDataType == 2)
            {
                bundle.putInt("status", 3);
                CoreService.sendToMain(
                        "NOTIFY_FAVORITE_MSG_FILE_OK",
                        1048579, bundle);
            }
            else if (mDataType == 3)
            {
                bundle.putInt("index", mReceiveSize);
                CoreService.sendToMain(
                        "NOTIFY_FAVORITE_MSG_ORIGIN_PROCESS",
                        1048579, bundle);
            }
        }
        
    }
    
    /**
     * Drops the worker entry without notifying main.
     */
    @Override
    public void onServerNotExist(String fileId)
    {
        CoreContext.getInstance().mCoreDispatcher.getDataTransWorker()
                .removeDownload(fileId);
    }
    
}
