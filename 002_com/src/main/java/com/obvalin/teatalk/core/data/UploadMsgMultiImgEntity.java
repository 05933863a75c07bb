/*
 * Uploads every image of a multi-image message, one image and one variant at a time. Each entity
 * handles one file of the image at mPos. On success it queues the next variant of that image or,
 * when the image is done, the thumbnail of the next image. When the image at the last position
 * finishes, the whole message goes to the message worker to send. A matching cancel pauses the
 * transfer and sets mIsPause, and a failure marks the message with status 3.
 */
package com.obvalin.teatalk.core.data;

import com.dalnetix.cinclient.brokers.DataUploadBroker;
import com.dalnetix.cinclient.entity.ClientImageInfo;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.core.worker.MessageWorker;
import com.obvalin.teatalk.model.chat.MessageImages;

/**
 * 发送多图消息实体
 */
public class UploadMsgMultiImgEntity extends UploadBaseEntity {

    private int mDataType = 2;

    private MessageImages mMessage;

    private String mSessionId;

    private String mMobile;

    /**
     * Image info for mPos, read once in the constructor. It supplies the file fields and the
     * offset used for origin progress.
     */
    private ClientImageInfo mInfo;

    /**
     * Zero-based position of the image in the message. It must be a valid index for getInfo.
     */
    private int mPos;

    private int mSessionType;

    private boolean mIsPause;

    public UploadMsgMultiImgEntity(int sessionType, int pos, int dataType, String sessionId, MessageImages msg,
                                   String mobile) {
        mMessage = msg;
        mSessionId = sessionId;
        mDataType = dataType;
        mMobile = mobile;
        mSessionType = sessionType;

        mPos = pos;
        mInfo = msg.getInfo(pos);

        if (mDataType == 1) // 缩略图
        {
            mFileId = mInfo.getThumbId();
            mFileSize = mInfo.getThumbSize();
            mFilePath = mInfo.getThumbPath();
        } else if (mDataType == 2) // 普通图
        {
            mFileId = mInfo.getFileId();
            mFileSize = mInfo.getFileSize();
            mFilePath = mInfo.getFilePath();
        } else if (mDataType == 3) // 原图
        {
            mFileId = mInfo.getOriginId();
            mFileSize = mInfo.getOriginSize();
            mFilePath = mInfo.getOriginPath();
        }
    }

    @Override
    public void start() {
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

        if (mIsPause) {
            return;
        }
        super.onFileUploadOk();
        // Unlike the single-image entity there is no early send after the thumbnail, so every
        // image goes on to its normal file.
        if (mDataType == 1) // 缩略图
        {
            // 缩略图上传成功启动普通图上传
            CoreContext.getInstance().mCoreDispatcher.getDataTransWorker()
                    .appendMessageMultiImageToSend(2, mPos, mSessionType, mSessionId, mMessage, mMobile);
        } else if (mDataType == 2) // 普通图
        {

            // Reads the info again by position instead of using mInfo; both refer to the same
            // position.
            if (mMessage.getInfo(mPos).isOrigin()) // 有原图
            {
                // 普通图上传成功启动原图上传
                CoreContext.getInstance().mCoreDispatcher.getDataTransWorker()
                        .appendMessageMultiImageToSend(3, mPos, mSessionType, mSessionId, mMessage, mMobile);
            } else {
                // 普通图上传成功,并且无原图,说明此条消息内的某张图片上传成功
                uploadThisSuccess();

            }

        } else if (mDataType == 3) // 原图
        {
            // 此条消息内的某张图片上传成功(原图)
            uploadThisSuccess();
        }
    }

    /**
     * 表示此条消息内的某张图片上传成功
     */
    private void uploadThisSuccess() {
        // Example with three images: positions 0 and 1 each queue the thumbnail (data type 1) of
        // the next position, and position 2, which equals getTotalCount() - 1, sends the message.
        if (mPos == mMessage.getTotalCount() - 1) {
            CoreContext.getInstance().mCoreDispatcher.getMessageWorker()
                    .sendMessageEntity(mSessionType, mMessage, mSessionId, mMobile);
        } else {
            // 其余图片未上传成功,继续上传
            CoreContext.getInstance().mCoreDispatcher.getDataTransWorker()
                    .appendMessageMultiImageToSend(1, mPos + 1, mSessionType, mSessionId, mMessage, mMobile);
        }
    }

    @Override
    public void onUploadFailed(String uploadFileId) {
        if (mIsPause) {
            return;
        }
        super.onUploadFailed(uploadFileId);
        // A failure on any one image marks the whole message failed with 3 and 0, and no later
        // image is queued.
        MessageWorker.messageStatusChanged(mSessionId, mMessage.getMessageId(),
                3, 0, true);
    }

    @Override
    public void notifyUploadProcess() {
        if (mIsPause) {
            return;
        }
        // Progress carries the image position. For the origin step the normal file size of this
        // image is added, so the count runs on from the normal upload.
        if (mDataType == 2) {
            MessageWorker.fileProcessChanged(mSessionId, mMessage.getMessageId(),
                    mSentSize, mPos, true);
        } else if (mDataType == 3) {
            MessageWorker.fileProcessChanged(mSessionId, mMessage.getMessageId(),
                    mSentSize + mInfo.getFileSize(), mPos, true);
        }
    }

    @Override
    public boolean cancel(String messageId) {
        // Unlike the single-image entity, a cancel here does not change the message status.
        if (messageId.equals(mMessage.getMessageId())) {
            sendRequest(pause(mFileId));
            mIsPause = true;
            return true;
        }
        return false;
    }
}
