package com.obvalin.teatalk.core.data;

import android.os.Bundle;

import com.dalnetix.cinclient.entity.ClientImageInfo;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.model.chat.MessageImages;
import com.obvalin.teatalkavsdk.service.CoreService;

public class DownloadFavoriteImagesEntity extends DownloadBaseEntity
{
    
    private int mDataType;
    private MessageImages mMessage;
    private ClientImageInfo mInfo;
    private int mPos;
    
    /**
     * The type chooses which variant of the image at pos is fetched: 1 is the thumbnail, 2 is the
     * file, 3 is the original. Any other type leaves the id, size and path unset.
     */
    public DownloadFavoriteImagesEntity(int type, MessageImages msg, int pos)
    {
        super();
        mMessage = msg;
        mDataType = type;
        mPos = pos;
        mInfo = mMessage.getInfo(mPos);
        if (mDataType == 1)
        {
            mFileId = mInfo.getThumbId();
            mFileSize = mInfo.getThumbSize();
            mFilePath = mInfo.getThumbPath();
        }
        else if (mDataType == 2)
        {
            mFileId = mInfo.getFileId();
            mFileSize = mInfo.getFileSize();
            mFilePath = mInfo.getFilePath();
        }
        else if (mDataType == 3)
        {
            mFileId = mInfo.getOriginId();
            mFileSize = mInfo.getOriginSize();
            mFilePath = mInfo.getOriginPath();
        }
    }
    
    @Override
    public void onConfirmResult(boolean isStartOk, String data)
    {
        super.onConfirmResult(isStartOk, data);
        if (isStartOk)
        {
            // Thumbnails send no progress messages. Progress for types 2 and 3 carries the message
            // id, the byte count in "index" and the image position.
            if (mDataType != 1)
            {
                Bundle bundle = new Bundle();
                bundle.putString("message_id",
                        mMessage.getMessageId());
                bundle.putInt("index", mReceiveSize);
                bundle.putInt("POSITION", mPos);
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
    
    /**
     * Only the success path sends anything. An isOk of false produces no message.
     */
    public void onDownloadResult(boolean isOk, String data)
    {
        if (isOk)
        {
            Bundle bundle = new Bundle();
            bundle.putString("message_id", data);
            bundle.putInt("POSITION", mPos);
            if (mDataType == 1)
            {
                CoreService.sendToMain(
                        "NOTIFY_FAVORITE_MSG_THUMB_OK",
                        1048579, bundle);
                // 继续下载下一张缩略图
                if (mPos < mMessage.getImgInfos().size() - 1)
                {
                    CoreContext
                            .getInstance()
                            .mCoreDispatcher
                            .getDataTransWorker()
                            .appendFavoriteImagesToDownload(
                                    1, mMessage,
                                    mPos + 1);
                }
            }
            else if (mDataType == 2)
            {
                // A file completion is sent with status 3.
                bundle.putInt("status", 3);
                CoreService.sendToMain(
                        "NOTIFY_FAVORITE_MSG_FILE_OK",
                        1048579, bundle);
            }
            else if (mDataType == 3)
            {
                // An original completion is reported through the same ORIGIN_PROCESS message as
                // its progress, carrying the final byte count, not through a separate OK message.
                bundle.putInt("index", mReceiveSize);
                CoreService.sendToMain(
                        "NOTIFY_FAVORITE_MSG_ORIGIN_PROCESS",
                        1048579, bundle);
            }
        }
        
    }
    
    @Override
    public void onServerNotExist(String fileId)
    {
    }
}
