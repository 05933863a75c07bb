/*
 * Uploads the image of a forwarded message and sends the message through the message worker once
 * the image finishes. Failure marks status 3. Unlike the entities that pause, completion and
 * failure call super before checking mCancelled, so the transfer worker entry is removed even
 * after a cancel.
 */
package com.obvalin.teatalk.core.transfer.upload;

import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.core.worker.MessageWorker;
import com.obvalin.teatalk.model.chat.MessageForward;

public class UploadPPMsgForwardEntity extends BaseUploadEntity {
    private String mSessionId;
    private String mMobile;
    private MessageForward mMessage;
    private int mDataType;
    private int mSessionType;
    /**
     * volatile so a flag set on the cancelling thread is seen by the thread delivering upload
     * callbacks.
     */
    private volatile boolean mCancelled;

    /**
     * @param aDataType   1 for the image
     * @param aSessionId  sessionId
     * @param aLocalNumber 用户手机号
     */
    public UploadPPMsgForwardEntity(int aDataType, int aSessionType, String aSessionId, MessageForward aMessage, String aLocalNumber) {
        mDataType = aDataType;
        mSessionType = aSessionType;
        mSessionId = aSessionId;
        mMessage = aMessage;
        mMobile = aLocalNumber;
        // Only data type 1 fills the file fields. Any other value leaves them at null and 0.
        if (aDataType == 1) {
            mFileId = aMessage.getImageId();
            mFileSize = (int) aMessage.getImageSize();
            mFilePath = aMessage.getImagePath();
        }
    }

    @Override
    public void onFileUploadOk() {
        super.onFileUploadOk();
        if (mCancelled) {
            return;
        }
        uploadThisSuccess();
    }

    private void uploadThisSuccess() {
        CoreContext.getInstance().mCoreDispatcher.getMessageWorker().sendMessageEntity(mSessionType, mMessage, mSessionId, mMobile);
    }

    @Override
    public void onUploadFailed(String aMessageId) {
        super.onUploadFailed(aMessageId);
        if (mCancelled) {
            return;
        }
        MessageWorker.messageStatusChanged(mSessionId, mMessage.getMessageId(), 3, 0L, true);

    }

    @Override
    public boolean cancel(String aMessageId) {
        if (aMessageId.equals(mMessage.getMessageId())) {
            // Callbacks arriving after cancel skip their handlers.
            mCancelled = true;
            // The flag is already set when the task is stopped.
            cancel();
            return true;
        }
        return false;
    }
}
