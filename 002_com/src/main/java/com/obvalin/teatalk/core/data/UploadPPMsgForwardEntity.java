/*
 * Uploads the image of a forwarded message, then hands the message to the message worker to send.
 * Only data type 1 loads the image id, size and path, so for any other type the file fields stay
 * as the base class leaves them. Cancellation uses the base class's cancel flag rather than a
 * local field, and that flag makes the success and failure callbacks return early.
 */
package com.obvalin.teatalk.core.data;

import com.dalnetix.cinclient.brokers.DataUploadBroker;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.core.worker.MessageWorker;
import com.obvalin.teatalk.model.chat.MessageForward;

public class UploadPPMsgForwardEntity extends UploadBaseEntity {

    private int mDataType;

    private MessageForward mMessage;

    private String mSessionId;

    private String mMobile;

    private int mSessionType;

    public UploadPPMsgForwardEntity(int dataType, int sessionType, String sessionId, MessageForward msg, String mobile) {
        mDataType = dataType;
        mSessionType = sessionType;
        mMessage = msg;
        mSessionId = sessionId;
        mMobile = mobile;
        if (dataType == 1)
        {
            mFileId = msg.getImageId();
            // The long image size is narrowed to int.
            mFileSize = (int) msg.getImageSize();
            mFilePath = msg.getImagePath();
        }
    }

    public void start() {
        // The session type picks the broker's third argument: -1L for type 2, the user ids for
        // type 1, and the recipient otherwise.
        if (mSessionType == 2) {
            sendRequest(DataUploadBroker.start(mFileId, mFileSize, -1L));
        } else if (mSessionType == 1) {
            sendRequest(DataUploadBroker.start(mFileId, mFileSize, mMessage.getUserIds()));
        } else {
            sendRequest(DataUploadBroker.start(mFileId, mFileSize, mMessage.getTo()));
        }
    }

    /**
     * No progress is reported for forwarded messages.
     */
    public void notifyUploadProcess() {

    }

    public boolean cancel(String messageId) {
        if (messageId.equals(mMessage.getMessageId())) {
            sendRequest(pause(mFileId));
            // The flag is set after the pause request, and GetCancelFlag reads it back in the
            // callbacks below.
            super.SetCancelFlag(true);
            return true;
        }
        return false;
    }

    public void onFileUploadOk() {
        if (super.GetCancelFlag()) {
            return;
        }
        super.onFileUploadOk();

        // Only one file exists, so success sends the message straight away.
        uploadThisSuccess();

    }

    private void uploadThisSuccess() {
        CoreContext.getInstance().mCoreDispatcher.getMessageWorker()
                .sendMessageEntity(mSessionType, mMessage, mSessionId, mMobile);
    }

    public void onUploadFailed(String uploadFileId) {
        if (super.GetCancelFlag()) {
            return;
        }
        super.onUploadFailed(uploadFileId);
        // Marks the message with status 3 and 0, matching the other chat upload entities.
        MessageWorker.messageStatusChanged(mSessionId, mMessage.getMessageId(),
                3, 0, true);
    }

}
