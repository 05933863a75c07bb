/*
 * Uploads the files of a multimedia message for favoriting as a chain, with one entity per file
 * variant. The constructor copies the file id, size and path for its data type from the message,
 * and start asks the broker to begin the upload. On success, onFileUploadOk either queues the next
 * variant through the data transfer worker or reports success. The same delegate is passed down
 * the chain, so it gets true once the last needed file is up, and false on a failure or on cancel.
 */
package com.obvalin.teatalk.core.data;

import com.dalnetix.cinclient.brokers.DataUploadBroker;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.core.IDataUploadResult;
import com.obvalin.teatalk.model.chat.MessageMultiple;

/**
 * 上传收藏的多媒体消息实体
 */
public class UploadFavoriteMsgEntity extends UploadBaseEntity {

    /**
     * The default 2 is overwritten in the constructor. This value chooses both the file fields the
     * constructor copies and the branch onFileUploadOk takes. Values outside 1 to 3 leave the file
     * fields unset, and success then does nothing beyond the base call.
     */
    private int mDataType = 2;

    private MessageMultiple mMessage;

    private String mMobile;

    private int mSessionType;

    private int mValueSize;

    /**
     * Receives the final outcome. It is handed unchanged to each follow-up entity, so one callback
     * covers the whole chain.
     */
    private IDataUploadResult mDelegate;

    public UploadFavoriteMsgEntity(int dataType, int sessionType, MessageMultiple msg, String mobile, int valueSize, IDataUploadResult delegate) {
        mDataType = dataType;
        mMessage = msg;
        mMobile = mobile;
        mSessionType = sessionType;
        mValueSize = valueSize;
        mDelegate = delegate;
        if (dataType == 1) // 缩略图
        {
            mFileId = msg.getThumbId();
            mFileSize = msg.getThumbFileSize();
            mFilePath = msg.getThumbPath();
        }
        else if (dataType == 2) // 普通图
        {
            mFileId = msg.getFileId();
            mFileSize = msg.getFileSize();
            mFilePath = msg.getFilePath();
        }
        else if (dataType == 3) // 原图
        {
            mFileId = msg.getOriginId();
            mFileSize = msg.getOriginSize();
            mFilePath = msg.getOriginPath();
        }
    }

    @Override
    public void start() {
        // Uses the two-argument broker start, which carries no recipient, unlike the chat message
        // entities.
        sendRequest(DataUploadBroker.start(mFileId, mFileSize));
    }

    @Override
    public void notifyUploadProcess() {
    }

    @Override
    public boolean cancel(String messageId) {
        // Reports failure to the delegate whatever the messageId is, and sends no pause request.
        // Returning false says nothing was paused.
        mDelegate.onResult(false);
        return false;
    }

    @Override
    public void onFileUploadOk() {
        super.onFileUploadOk();
        if (mDataType == 1) { // 缩略图
            // Type 9 messages stop after the thumbnail and report success. Every other type goes
            // on to the normal file, queued as a new entity with data type 2.
            if (mMessage.getType() == 9) {
                uploadToServer();
            } else {
                CoreContext.getInstance().mCoreDispatcher.getDataTransWorker()
                        .appendFavoriteMsgToUpload(2, mSessionType, mMessage, mMobile, mValueSize, mDelegate);
            }
        } else if (mDataType == 2) // 普通图
        {
            // With an origin image the chain takes one more step (data type 3). Otherwise the
            // normal file is the last one.
            if (mMessage.hasOriginImage()) {
                CoreContext.getInstance().mCoreDispatcher.getDataTransWorker()
                        .appendFavoriteMsgToUpload(3, mSessionType, mMessage, mMobile, mValueSize, mDelegate);
            } else {
                uploadToServer();
            }
        } else if (mDataType == 3) // 原图
        {
            uploadToServer();
        }
    }

    /**
     * 通知上传成功
     */
    private void uploadToServer() {
        // Nothing is sent here; it only reports success to the delegate.
        mDelegate.onResult(true);
    }

    @Override
    public void onUploadFailed(String uploadFileId) {
        super.onUploadFailed(uploadFileId);
        // A failure at any step ends the chain, and no further variant is queued.
        mDelegate.onResult(false);
    }

}
