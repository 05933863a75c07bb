/*
 * Uploads the files of one chat message in the order thumb (1), HD (2), origin (3). Each next step
 * is queued through the data transfer worker's appendMessageToSend. Once the last needed file is
 * up, the message is sent through the message worker. Progress is reported for HD and origin only,
 * and failure marks the message with status 3. After cancel sets mIsPause, every later callback
 * returns early, so no worker removal, status change or follow-up step happens.
 */
package com.obvalin.teatalk.core.transfer.upload;

import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.core.worker.MessageWorker;
import com.obvalin.teatalk.model.chat.MessageMultiple;

public class UploadMsgEntity extends BaseUploadEntity {
    private MessageMultiple mMessage;
    private String mSessionId;
    private String mMobile;
    private int mDataType;
    /**
     * Set only by cancel(String). It stops the chain for good, since no callback clears it.
     */
    private boolean mIsPause = false;
    private int mSessionType;

    /**
     * @param aDataType 1 thumb, 2 HD, 3 origin
     * @param aLocalNumber   用户手机号
     */
    public UploadMsgEntity(int aSessionType, int aDataType, String aSessionId, MessageMultiple aMessage, String aLocalNumber) {
        mDataType = aDataType;
        mMessage = aMessage;
        mSessionId = aSessionId;
        mMobile = aLocalNumber;
        mSessionType = aSessionType;
        if (aDataType == 1) {
            mFileId = aMessage.getThumbId();
            mFileSize = aMessage.getThumbFileSize();
            mFilePath = aMessage.getThumbPath();
        } else if (aDataType == 2) {
            mFileId = aMessage.getFileId();
            mFileSize = aMessage.getFileSize();
            mFilePath = aMessage.getFilePath();
        }else if (aDataType == 3) {
            mFileId = aMessage.getOriginId();
            mFileSize = aMessage.getOriginSize();
            mFilePath = aMessage.getOriginPath();
        }
    }

    @Override
    public void onFileUploadOk() {
        // A paused entity skips super too, so its transfer worker entry is left in place.
        if (mIsPause) {
            return;
        }
        super.onFileUploadOk();
        // Worked chain: a type 9 message goes thumb then send. Others with an origin image go
        // thumb, HD, origin, then send. Without one they go thumb, HD, then send.
        if (mDataType == 1) {//thumb
            if (mMessage.getType() == 9) {
                CoreContext.getInstance().mCoreDispatcher.getMessageWorker().sendMessageEntity(mSessionType, mMessage, mSessionId, mMobile);
            } else {
                CoreContext.getInstance().mCoreDispatcher.getDataTransWorker().appendMessageToSend(2, mSessionType, mSessionId, mMessage, mMobile);
            }
        } else if (mDataType == 2) {//HD
            if (mMessage.hasOriginImage()) {
                CoreContext.getInstance().mCoreDispatcher.getDataTransWorker().appendMessageToSend(3, mSessionType, mSessionId, mMessage, mMobile);
            } else {
                CoreContext.getInstance().mCoreDispatcher.getMessageWorker().sendMessageEntity(mSessionType, mMessage, mSessionId, mMobile);
            }
        } else if (mDataType == 3) {//orign
            CoreContext.getInstance().mCoreDispatcher.getMessageWorker().sendMessageEntity(mSessionType, mMessage, mSessionId, mMobile);
        }
    }

    

    @Override
    public void onUploadFailed(String aMessageId) {
        if (mIsPause) {
            return;
        }
        super.onUploadFailed(aMessageId);
        MessageWorker.messageStatusChanged(mSessionId, mMessage.getMessageId(), 3, 0L, true);
    }


    @Override
    public void onUploadProcess(String messageId) {
        if (mIsPause) {
            return;
        }
        // The thumb step reports no progress. Only HD and origin moves are forwarded to the
        // message worker.
        if(mDataType == 2){
            MessageWorker.fileProcessChanged(mSessionId, mMessage.getMessageId(), mSentSize, true);
        } else if (mDataType == 3){
            // The origin byte count is offset by the HD file size so progress keeps rising across
            // both files. Example: HD 200000 bytes, origin sent 50000, reports 250000.
            MessageWorker.fileProcessChanged(mSessionId, mMessage.getMessageId(), mSentSize + mMessage.getFileSize(), true);
        }
    }

    @Override
    public boolean cancel(String aMessageId) {
        // aMessageId must be non-null, since equals is called on it.
        if (aMessageId.equals(mMessage.getMessageId())) {
            cancel();
            // Set after the task is stopped, so any callback that later arrives finds the flag and
            // returns.
            mIsPause = true;
            return true;
        }
        return false;
    }
    
}
