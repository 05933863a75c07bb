/*
 * Uploads the single image attached to a forwarded outside link, then hands the message to the
 * message worker to send, with no chain of variants. The file id and size come from the message's
 * image id and size, and the path from its thumbnail path. A matching cancel pauses the transfer
 * and sets mIsPause, which silences later progress, success and failure callbacks. A failure marks
 * the message with status 3.
 */
package com.obvalin.teatalk.core.data;

import com.dalnetix.cinclient.brokers.DataUploadBroker;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.core.worker.MessageWorker;
import com.obvalin.teatalk.model.chat.MessageMultiple;
import com.obvalin.teatalk.utils.Trace;

/**
 * 转发外链.
 */
public class UploadOutLinkEntity extends UploadBaseEntity {

    private int mDataType = 2;

    private MessageMultiple mMessage;

    private String mSessionId;

    private String mMobile;

    private int mSessionType;

    private boolean mIsPause;

    /**
     * Only passed through to progress reports; it does not select the file.
     */
    private int mPos;

    public UploadOutLinkEntity(int sessionType, int pos, int dataType, String sessionId, MessageMultiple msg,
                               String mobile) {
        mMessage = msg;
        mSessionId = sessionId;
        // The data type does not change which file is uploaded here; it only shapes the progress
        // reports.
        mDataType = dataType;
        mMobile = mobile;
        mSessionType = sessionType;
        mPos = pos;

        mFileId = msg.getImageId();
        // The long size is narrowed to int for the broker.
        mFileSize = (int) mMessage.getSize();
        mFilePath = mMessage.getThumbPath();
    }

    @Override
    public void start() {
        Trace.T();
        // Same recipient choice as the chat message entities: -1L, the user ids, or the recipient.
        if (mSessionType == 2) {
            sendRequest(DataUploadBroker.start(mFileId, mFileSize, -1L));
        } else if (mSessionType == 1) {
            sendRequest(DataUploadBroker.start(mFileId, mFileSize, mMessage.getUserIds()));
        } else {
            sendRequest(DataUploadBroker.start(mFileId, mFileSize, mMessage.getTo()));
        }
    }

    @Override
    public void onFileUploadOk() {
        Trace.T();
        if (mIsPause) {
            return;
        }
        super.onFileUploadOk();
        // Success always leads straight to sending, since there is only one file.
        uploadThisSuccess();
    }

    /**
     * 表示此条消息内的某张图片上传成功
     */
    private void uploadThisSuccess() {
        Trace.T();
        CoreContext.getInstance().mCoreDispatcher.getMessageWorker()
                .sendMessageEntity(mSessionType, mMessage, mSessionId, mMobile);
    }

    @Override
    public void onUploadFailed(String uploadFileId) {
        Trace.T();
        if (mIsPause) {
            return;
        }
        super.onUploadFailed(uploadFileId);
        MessageWorker.messageStatusChanged(mSessionId, mMessage.getMessageId(),
                3, 0, true);
    }

    @Override
    public void notifyUploadProcess() {
        if (mIsPause) {
            return;
        }
        // Data type 2 reports the raw bytes sent. Type 3 adds the message size, cast back to int.
        // Any other type reports nothing.
        if (mDataType == 2) {
            MessageWorker.fileProcessChanged(mSessionId, mMessage
                    .getMessageId(), mSentSize, mPos, true);
        } else if (mDataType == 3) {
            MessageWorker.fileProcessChanged(mSessionId, mMessage
                    .getMessageId(), (int) (mSentSize + mMessage
                    .getSize()), mPos, true);
        }
    }

    @Override
    public boolean cancel(String messageId) {
        if (messageId.equals(mMessage.getMessageId())) {
            sendRequest(pause(mFileId));
            mIsPause = true;
            return true;
        }
        return false;
    }
}
