/*
 * Uploads the files of an outgoing multimedia chat message in up to three chained steps:
 * thumbnail, normal, then origin. Each step is a fresh entity queued through the data transfer
 * worker, and the message goes to the message worker to send once the last needed file is up.
 * Progress is reported to MessageWorker by message id. A matching cancel pauses the transfer and
 * sets mIsPause, which then silences this entity's progress, success and failure callbacks. Each
 * uploaded file whose path is a cache path is deleted from disk.
 */
package com.obvalin.teatalk.core.data;

import com.dalnetix.cinclient.brokers.DataUploadBroker;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.core.CipherFileUtil;
import com.obvalin.teatalk.core.worker.MessageWorker;
import com.obvalin.teatalk.model.chat.MessageMultiple;

import java.io.File;

/**
 * 发送多媒体消息实体
 */
public class UploadMsgEntity extends UploadBaseEntity {

    private int mDataType = 2;

    private MessageMultiple mMessage;

    private String mSessionId;

    private String mMobile;

    private int mSessionType;

    /**
     * Set only by a matching cancel. Once it is true, late upload events neither send the message
     * nor mark it failed.
     */
    private boolean mIsPause = false;

    public UploadMsgEntity(int sessionType, int dataType, String sessionId, MessageMultiple msg, String mobile) {
        mDataType = dataType;
        mMessage = msg;
        mSessionId = sessionId;
        mMobile = mobile;
        mSessionType = sessionType;
        if (dataType == 1) // 缩略图
        {
            mFileId = msg.getThumbId();
            mFileSize = msg.getThumbFileSize();
            mFilePath = msg.getThumbPath();
        } else if (dataType == 2) // 普通图
        {
            mFileId = msg.getFileId();
            mFileSize = msg.getFileSize();
            mFilePath = msg.getFilePath();
        } else if (dataType == 3) // 原图
        {
            mFileId = msg.getOriginId();
            mFileSize = msg.getOriginSize();
            mFilePath = msg.getOriginPath();
        }
    }

    @Override
    public void start() {
        // The session type picks the broker's third argument: -1L for type 2, the message's user
        // ids for type 1, and its recipient for any other type.
        if (mSessionType == 2) {
            sendRequest(DataUploadBroker.start(mFileId, mFileSize, -1L));
        } else if (mSessionType == 1) {
            sendRequest(DataUploadBroker.start(mFileId, mFileSize, mMessage.getUserIds()));
        } else {
            sendRequest(DataUploadBroker.start(mFileId, mFileSize, mMessage.getTo()));
        }
    }

    @Override
    public void notifyUploadProcess() {
        if (mIsPause) {
            return;
        }
        // Thumbnail uploads (type 1) report no progress.
        if (mDataType == 2) // 普通图
        {
            MessageWorker.fileProcessChanged(mSessionId, mMessage.getMessageId(), mSentSize, true);
        } else if (mDataType == 3) // 原图
        {
            // The normal file's size is added so the counter runs on past the normal upload. For
            // example, a 200-byte normal file with 50 origin bytes sent reports 250.
            MessageWorker.fileProcessChanged(mSessionId, mMessage.getMessageId(), mSentSize + mMessage.getFileSize(), true);
        }
    }

    @Override
    public boolean cancel(String messageId) {
        // messageId must not be null, or equals throws. A different id leaves this upload running.
        if (messageId.equals(mMessage.getMessageId())) {
            sendRequest(pause(mFileId));
            mIsPause = true;
            // Marks the message with status 3 and -1, while the failure path uses 3 and 0.
            MessageWorker.messageStatusChanged(mSessionId, messageId, 3, -1, true);
            return true;
        }

        return false;
    }

    /**
     * 删除缓冲的图片
     *
     */
    private void removeCached(String filePath) {
        // Paths outside the cache are left untouched, and a missing file is skipped.
        if (!CipherFileUtil.isCachedPath(filePath)) {
            return;
        }

        File f = new File(filePath);

        if (!f.exists()) {
            return;
        }
        f.delete();
    }

    @Override
    public void onFileUploadOk() {
        if (mIsPause) {
            return;
        }
        // The cached file is deleted before the next step is queued. The next entity reads its own
        // path from the message.
        super.onFileUploadOk();
        // 删除上传成功的图片
        removeCached(mFilePath);
        if (mDataType == 1) // 缩略图
        {
            // Type 9 messages are sent right after their thumbnail, with no normal or origin step.
            if (mMessage.getType() == 9) {
                CoreContext.getInstance().mCoreDispatcher.getMessageWorker()
                        .sendMessageEntity(mSessionType, mMessage, mSessionId, mMobile);
            } else {
                // 缩略图上传成功启动普通图上传
                CoreContext.getInstance().mCoreDispatcher.getDataTransWorker()
                        .appendMessageToSend(2, mSessionType, mSessionId, mMessage, mMobile);
            }
        } else if (mDataType == 2) // 普通图
        {
            if (mMessage.hasOriginImage()) {
                // 普通图上传成功启动原图上传
                CoreContext.getInstance().mCoreDispatcher.getDataTransWorker()
                        .appendMessageToSend(3, mSessionType, mSessionId, mMessage, mMobile);
            } else {
                // 普通图上传成功发送图片消息.
                CoreContext.getInstance().mCoreDispatcher.getMessageWorker()
                        .sendMessageEntity(mSessionType, mMessage, mSessionId, mMobile);
            }
        } else if (mDataType == 3) // 原图
        {
            // 原图上传成功,发送图片.
            CoreContext.getInstance().mCoreDispatcher.getMessageWorker()
                    .sendMessageEntity(mSessionType, mMessage, mSessionId, mMobile);

        }
    }

    @Override
    public void onUploadFailed(String uploadFileId) {
        if (mIsPause) {
            return;
        }
        super.onUploadFailed(uploadFileId);
        // The message is marked with status 3 and 0, and nothing further is queued.
        MessageWorker.messageStatusChanged(mSessionId, mMessage.getMessageId(),
                3, 0, true);
    }

}
