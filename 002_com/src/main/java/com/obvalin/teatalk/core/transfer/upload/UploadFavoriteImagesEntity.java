/*
 * Uploads one image of a multi-image favorite, one file size at a time. Each success queues the
 * next step through the data transfer worker, chaining across all images. Per position the order
 * is thumb (1), then HD (2), then origin (3) only when that image's info is marked origin. After
 * the last step of the last position the delegate gets onResult(true). A failure, or a cancel
 * matching the message id, ends the chain with onResult(false).
 */
package com.obvalin.teatalk.core.transfer.upload;

import com.dalnetix.cinclient.entity.ClientImageInfo;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.core.IDataUploadResult;
import com.obvalin.teatalk.model.chat.MessageImages;

public class UploadFavoriteImagesEntity extends BaseUploadEntity {

    private MessageImages mMessage;
    private String mMobile;
    private int mPos;
    private int mDataType;
    private ClientImageInfo mInfo;
    private int mSessionType;
    private int mValueSize;
    private IDataUploadResult mDelegate;

    /**
     * @param dataType 1 thumb, 2 HD, 3 origin
     * @param pos      上传图片的位置
     * @param mobile   用户手机号
     */
    public UploadFavoriteImagesEntity(int dataType, int pos, int sessionType, MessageImages message, String mobile, int valueSize, IDataUploadResult delegate) {
        this.mDelegate = delegate;
        this.mDataType = dataType;
        this.mPos = pos;
        this.mMessage = message;
        this.mMobile = mobile;
        this.mSessionType = sessionType;
        this.mValueSize = valueSize;
        // pos must be a valid index into the message's images. A dataType outside 1 to 3 leaves
        // the file fields at null and 0.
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
        super.onFileUploadOk();
        // Worked chain for two images, neither marked origin: (thumb,0), (HD,0), (thumb,1),
        // (HD,1), then onResult(true). If image 1 is marked origin: (thumb,1), (HD,1), (origin,1),
        // then onResult(true).
        if (mDataType == 1) {
            CoreContext.getInstance().mCoreDispatcher.getDataTransWorker().appendFavoriteImagesToUpload(2,
                    mPos, mSessionType, mMessage, mMobile, mValueSize, mDelegate);
        } else if (mDataType == 2) {
            if (mInfo.isOrigin()) {
                CoreContext.getInstance().mCoreDispatcher.getDataTransWorker()
                        .appendFavoriteImagesToUpload(3, mPos, mSessionType, mMessage, mMobile, mValueSize, mDelegate);
            } else {
                // The last position is getImgInfos().size()-1. Only finishing there reports
                // success; otherwise the thumb of the next image is queued.
                if (mPos == mMessage.getImgInfos().size() - 1) {
                    mDelegate.onResult(true);
                } else {
                    CoreContext.getInstance().mCoreDispatcher.getDataTransWorker().appendFavoriteImagesToUpload(1, mPos + 1,
                            mSessionType, mMessage, mMobile, mValueSize, mDelegate);
                }
            }
        } else if (mDataType == 3) {
            if (mPos == mMessage.getImgInfos().size() - 1) {
                mDelegate.onResult(true);
            } else {
                CoreContext.getInstance().mCoreDispatcher.getDataTransWorker().appendFavoriteImagesToUpload(1, mPos + 1,
                        mSessionType, mMessage, mMobile, mValueSize, mDelegate);
            }
        }
    }

    @Override
    public boolean cancel(String aMessageId) {
        // On a match the task is stopped and the delegate is told false right away. The worker
        // entry is not removed on this path.
        if (mMessage.getMessageId().equals(aMessageId)) {
            cancel();
            mDelegate.onResult(false);
            return true;
        }
        return false;
    }

    @Override
    public void onUploadFailed(String aMessageId) {
        // super removes the worker entry before the delegate hears of the failure.
        super.onUploadFailed(aMessageId);
        mDelegate.onResult(false);
    }
}
