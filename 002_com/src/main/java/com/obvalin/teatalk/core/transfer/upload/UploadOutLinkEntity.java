/*
 * Uploads a single file for a message, taking the message's image id, size and thumb path. When
 * the file finishes, the message is sent through the message worker. Failure marks status 3.
 * cancel sets mIsPause so later callbacks return early.
 */
package com.obvalin.teatalk.core.transfer.upload;

import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.core.worker.MessageWorker;
import com.obvalin.teatalk.model.chat.MessageMultiple;
import com.obvalin.teatalk.utils.Trace;

public class UploadOutLinkEntity extends BaseUploadEntity {

    private MessageMultiple mMessage;
    private int mSessionType;
    private String mSessionId;
    private String mMobile;
    private int mPos;
    private int mDataType;
    private boolean mIsPause;

    /**
     * @param dataType 1 thumb, 2 HD, 3 origin
     * @param pos      上传图片的位置
     * @param mobile   用户手机号
     */
    public UploadOutLinkEntity(int sessionType, int pos, int dataType, String sessionId, MessageMultiple message, String mobile) {
        mDataType = dataType;
        mPos = pos;
        mMessage = message;
        mSessionId = sessionId;
        mMobile = mobile;
        mSessionType = sessionType;
        // mPos and mDataType do not select the file here. They only decide whether and how
        // progress is reported.
        mFileId = message.getImageId();
        // The message size is narrowed from long to int for the base class.
        mFileSize = (int) mMessage.getSize();
        mFilePath = mMessage.getThumbPath();
    }

    @Override
    public void onFileUploadOk() {
        Trace.T();
        if (mIsPause) {
            return;
        }
        super.onFileUploadOk();
        // There is no further step to chain; success of this one file sends the message.
        uploadThisSuccess();
    }

    private void uploadThisSuccess() {
    	Trace.T();
        CoreContext.getInstance().mCoreDispatcher.getMessageWorker().sendMessageEntity(mSessionType, mMessage, mSessionId, mMobile);
    }

    @Override
    public void onUploadFailed(String aMessageId) {
    	Trace.T();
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
        // A dataType of 1 reports no progress at all.
        if (mDataType == 2) {
            MessageWorker.fileProcessChanged(mSessionId, mMessage.getMessageId(), mSentSize, mPos, true);
        } else if (mDataType == 3) {
            // The sum is computed as a long and then narrowed to int before reporting.
            MessageWorker.fileProcessChanged(mSessionId, mMessage.getMessageId(), (int)(mSentSize + mMessage.getSize()), mPos, true);
        }

    }

    @Override
    public boolean cancel(String aMessageId) {
        if (aMessageId.equals(mMessage.getMessageId())) {
            cancel();
            mIsPause = true;
            return true;
        }
        return false;
    }
}
