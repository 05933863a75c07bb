/*
 * Uploads each image of a multi-image chat message, walking positions from pos up to
 * getTotalCount()-1. For each position it uploads the thumb, HD and, where that image is marked
 * origin, origin files. Every next step is queued through appendMessageMultiImageToSend, and after
 * the final image's last file the message is sent via the message worker. Progress for HD and
 * origin is reported per position, and failure marks the message status 3. cancel sets mIsPause so
 * later callbacks return early and the chain stops.
 */
package com.obvalin.teatalk.core.transfer.upload;

import com.dalnetix.cinclient.entity.ClientImageInfo;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.core.worker.MessageWorker;
import com.obvalin.teatalk.model.chat.MessageImages;

public class UploadMsgMultiImgEntity extends BaseUploadEntity {

    private MessageImages mMessage;
    private int mSessionType;
    private String mSessionId;
    private String mMobile;
    private int mPos;
    private int mDataType;
    private ClientImageInfo mInfo;
    private boolean mIsPause;

    /**
     * @param dataType 1 thumb, 2 HD, 3 origin
     * @param pos      上传图片的位置
     * @param mobile   用户手机号
     */
    public UploadMsgMultiImgEntity(int sessionType, int pos, int dataType, String sessionId, MessageImages message, String mobile) {
        mDataType = dataType;
        mPos = pos;
        mMessage = message;
        mSessionId = sessionId;
        mMobile = mobile;
        mSessionType = sessionType;
        // The info for this position is fixed at construction and picks the file for the given
        // dataType. A dataType outside 1 to 3 leaves the file fields unset.
        mInfo = message.getInfo(pos);
        if (mDataType == 1) {
            mFileId = mInfo.getThumbId();
            mFileSize = mInfo.getThumbSize();
            mFilePath = mInfo.getThumbPath();
        } else if (mDataType == 2) {
            mFileId = mInfo.getFileId();
            mFileSize = mInfo.getFileSize();
            mFilePath = mInfo.getFilePath();
        } else if (mDataType == 3) {
            mFileId = mInfo.getOriginId();
            mFileSize = mInfo.getOriginSize();
            mFilePath = mInfo.getOriginPath();
        }
    }

    @Override
    public void onFileUploadOk() {
        if (mIsPause) {
            return;
        }
        super.onFileUploadOk();
        if (mDataType == 1) {
            CoreContext.getInstance().mCoreDispatcher.getDataTransWorker().appendMessageMultiImageToSend(2,
                    mPos, mSessionType, mSessionId, mMessage, mMobile);
        } else if (mDataType == 2) {
            // Only an image marked origin gets a third upload. Otherwise HD is that image's last
            // file.
            if (mMessage.getInfo(mPos).isOrigin()) {
                CoreContext.getInstance().mCoreDispatcher.getDataTransWorker()
                        .appendMessageMultiImageToSend(3, mPos, mSessionType, mSessionId, mMessage, mMobile);
            } else {
                uploadThisSuccess();
            }
        } else if (mDataType == 3) {
            uploadThisSuccess();
        }
    }

    private void uploadThisSuccess() {
        // Example with three images: finishing position 2 sends the message, while finishing
        // position 0 queues the thumb of position 1.
        if (mPos == mMessage.getTotalCount() - 1) {
            CoreContext.getInstance().mCoreDispatcher.getMessageWorker().sendMessageEntity(mSessionType, mMessage, mSessionId, mMobile);
        } else {
            CoreContext.getInstance().mCoreDispatcher.getDataTransWorker().appendMessageMultiImageToSend(1, mPos + 1,
                    mSessionType, mSessionId, mMessage, mMobile);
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
        if (mDataType == 2) {
            // Passing mPos lets the message worker track progress per image.
            MessageWorker.fileProcessChanged(mSessionId, mMessage.getMessageId(), mSentSize, mPos, true);
        } else if (mDataType == 3) {
            // Origin progress is offset by this image's HD size, so the count continues from where
            // the HD upload ended.
            MessageWorker.fileProcessChanged(mSessionId, mMessage.getMessageId(), mSentSize + mInfo.getFileSize(), mPos, true);
        }

    }

    @Override
    public boolean cancel(String aMessageId) {
        // Matching is by message id, so a cancel stops whichever image step is currently running
        // for that message.
        if (aMessageId.equals(mMessage.getMessageId())) {
            cancel();
            mIsPause = true;
            return true;
        }
        return false;
    }
}
