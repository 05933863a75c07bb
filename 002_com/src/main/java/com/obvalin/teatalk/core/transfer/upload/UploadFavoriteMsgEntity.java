/*
 * Uploads the files of one favorite message in the order thumb, HD, origin. Each step is queued
 * through the data transfer worker's appendFavoriteMsgToUpload after the previous one succeeds.
 * The overall outcome is reported to the IDataUploadResult delegate. uploadToServer only signals
 * success to the delegate and does no transfer itself.
 */
package com.obvalin.teatalk.core.transfer.upload;

import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.core.IDataUploadResult;
import com.obvalin.teatalk.model.chat.MessageMultiple;

public class UploadFavoriteMsgEntity extends BaseUploadEntity {
    private MessageMultiple mMessage;
    private String mMobile;
    private int mDataType;
    private int mSessionType;
    private int mValueSize;
    private IDataUploadResult mDelegate;

    /**
     * @param aDataType 1 thumb, 2 HD, 3 origin
     * @param aMobile   用户手机号
     */
    public UploadFavoriteMsgEntity(int aDataType, int sessionType, MessageMultiple aMessage, String aMobile, int valueSize, IDataUploadResult delegate) {
        mDataType = aDataType;
        mMessage = aMessage;
        mMobile = aMobile;
        this.mSessionType = sessionType;
        this.mValueSize = valueSize;
        this.mDelegate = delegate;
        if (aDataType == 1) {
            mFileId = aMessage.getThumbId();
            mFileSize = aMessage.getThumbFileSize();
            mFilePath = aMessage.getThumbPath();
        } else if (aDataType == 2) {
            mFileId = aMessage.getFileId();
            mFileSize = aMessage.getFileSize();
            mFilePath = aMessage.getFilePath();
        } else if (aDataType == 3) {
            mFileId = aMessage.getOriginId();
            mFileSize = aMessage.getOriginSize();
            mFilePath = aMessage.getOriginPath();
        }
    }

    @Override
    public void onFileUploadOk() {
        super.onFileUploadOk();
        // Chains by type: for type 9 the sequence is thumb then success. Otherwise it is thumb,
        // HD, then origin only if hasOriginImage, then success. Example: with an origin image, 1
        // then 2 then 3 then onResult(true); without one, 1 then 2 then onResult(true).
        if (mDataType == 1) {//thumb
            if (mMessage.getType() == 9) {
                uploadToServer();
            } else {
                CoreContext.getInstance().mCoreDispatcher.getDataTransWorker().appendFavoriteMsgToUpload(2, mSessionType, mMessage, mMobile, mValueSize, mDelegate);
            }
        } else if (mDataType == 2) {//HD
            // The origin step exists only when the message reports an origin image, so HD is the
            // final file otherwise.
            if (mMessage.hasOriginImage()) {
                CoreContext.getInstance().mCoreDispatcher.getDataTransWorker().appendFavoriteMsgToUpload(3, mSessionType, mMessage, mMobile, mValueSize, mDelegate);
            } else {
                uploadToServer();
            }
        } else if (mDataType == 3) {//orign
            uploadToServer();
        }
    }

    private void uploadToServer() {
        mDelegate.onResult(true);
    }

    @Override
    public boolean cancel(String aMessageId) {
        // A matching cancel stops the task and reports false. A non-matching id returns false so
        // the caller can try other entities.
        if (mMessage.getMessageId().equals(aMessageId)) {
            cancel();
            mDelegate.onResult(false);
            return true;
        }
        return false;
    }

    @Override
    public void onUploadFailed(String aMessageId) {
        // Failure at any step ends the whole chain, since no further step is queued.
        super.onUploadFailed(aMessageId);
        mDelegate.onResult(false);
    }
}
