/*
 * Downloads the image attached to a forwarded message and writes the result into that message's
 * file status through MessageWorker. The file fields are filled only for data type 1. Every other
 * type keeps a null path, so the base class starts no transfer for it. Success writes status 3,
 * failure or pause writes 1, and a missing server file writes 4.
 */
package com.obvalin.teatalk.core.data;

import android.content.ContentResolver;

import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.core.worker.MessageWorker;
import com.obvalin.teatalk.model.chat.MessageForward;
import com.obvalin.teatalk.utils.Trace;

public class DownloadForwardEntity  extends DownloadBaseEntity{

    private int  mDataType;
    
    private MessageForward  mMessage;
    
    private String    mSessionId;
    
    public DownloadForwardEntity( String sessionId , MessageForward message , int type)
    {
        mSessionId = sessionId;
        mMessage = message;
        mDataType = type;
        // Types other than 1 leave file id, size and path unset, which makes startDownload return
        // before any request.
        if(mDataType == 1)
        {
            mFileId = mMessage.getImageId();
            mFileSize = (int)mMessage.getImageSize();
            mFilePath = mMessage.getImagePath();
        }
    }
    
    @Override
    public void onConfirmResult(boolean isOk, String fileId) {
        super.onConfirmResult(isOk, fileId);
        // Only failures are mapped here; successful progress confirms change no message state.
        if (!isOk) {
            onDownloadResult(isOk, mSessionId, mMessage.getMessageId(), mDataType);
        }
    }
    
    @Override
    public void onFileDownloadOk() {
        // The base call runs first so the entity is removed and the file recorded before the
        // message is marked done.
        super.onFileDownloadOk();
        onDownloadResult(true, mSessionId, mMessage.getMessageId(), mDataType);
    }
    
    public void onDownloadResult(boolean isOk, String sessionId, String messageId,
            int dataType) {
        Trace.T("isOk:"+isOk +"sessionId:" + sessionId + "dataType:" + dataType);
        if(isOk)
        {
            //文件类
            if(dataType == 1)
            {
                MessageWorker.updateMessageFileStatus(mSessionId, mMessage.getMessageId(), 3,mFilePath,true);
            }
           
        }
        //下载失败
        else if (dataType == 1) {
            MessageWorker.updateMessageFileStatus(mSessionId, mMessage.getMessageId(), 1, mFilePath,true);
        }
    }
    
    @Override
    public void onServerNotExist(String fileId) {
        CoreContext coreContext = CoreContext.getInstance();
        ContentResolver contentResolver = coreContext.getContext().getContentResolver();
        if(mDataType == 1)
        {
            // Only type 1 messages are marked; the file stays registered in DataTransWorker, since
            // nothing here removes it.
            MessageWorker.updateMessageFileStatus(mSessionId, mMessage.getMessageId(), 4, mFilePath,true);
        }
    }
    
    /**
     * Marks the message with status 1, the same value as a failed download, for every data type.
     */
    public void pause() {
        super.pause();
        MessageWorker.updateMessageFileStatus(mSessionId, mMessage.getMessageId(), 1, mFilePath,true);
    }
    
}
