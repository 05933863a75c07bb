/*
 * Uploads one part of one image in a favourite multi-image message and, on success, queues the
 * next part so every image is uploaded in turn. For each image the thumbnail goes first, then the
 * file, then the original only when the image info reports one. After the last image's final part
 * the delegate receives true; a failure or cancel reports false.
 */
package com.obvalin.teatalk.core.data;

import com.dalnetix.cinclient.brokers.DataUploadBroker;
import com.dalnetix.cinclient.entity.ClientImageInfo;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.core.IDataUploadResult;
import com.obvalin.teatalk.model.chat.MessageImages;

public class UploadFavoriteImagesEntity extends UploadBaseEntity
{
	private IDataUploadResult mDelegate;
	private int mDataType;
	private MessageImages mMessage;
	private int mPos;
	private int mValueSize;
	private String mMobile;
	private int mSessionType;
	/**
	 * Image info at mPos, read once here to pick the file and to decide whether an original
	 * follows.
	 */
	private ClientImageInfo mInfo;

	public UploadFavoriteImagesEntity(int dataType, int nPos, int sessionType, MessageImages message, String mobile, int valueSize, IDataUploadResult delegate) {
		mDelegate = delegate;
		mDataType = dataType;
		mPos = nPos;
		mMessage = message;
		mMobile = mobile;
		mSessionType = sessionType;
		mValueSize = valueSize;

		mInfo = mMessage.getInfo(nPos);
		// 1: 缩略图, 2: 文件, 3: 原图
		if (mDataType == 1) {
			mFileId = mInfo.getThumbId();
			mFileSize = mInfo.getThumbSize();
			mFilePath = mInfo.getThumbPath();
		}
		else if (mDataType == 2) {
			mFileId = mInfo.getFileId();
			mFileSize = mInfo.getFileSize();
			mFilePath = mInfo.getFilePath();
		}
		else if (mDataType == 3) {
			mFileId = mInfo.getOriginId();
			mFileSize = mInfo.getOriginSize();
			mFilePath = mInfo.getOriginPath();
		}
	}

	@Override
	public void start() {
		// The broker's reply comes back through the base-class callbacks, starting with
		// onStartNeedUpload or onFileExisted.
		this.sendRequest(DataUploadBroker.start(mFileId, mFileSize));
	}

	@Override
	public boolean cancel(String mfileId) {
		mDelegate.onResult(false);// Notify the delegate
		return false;
	}

	@Override
	public void notifyUploadProcess() {
	}

	@Override
	public void onFileUploadOk() {
		// Base completion closes the stream and records the file before the next part is queued.
		super.onFileUploadOk();
		// 依次上传每张图片的缩略图、文件，以及需要时的原图
		if (mDataType == 1) {
			CoreContext.getInstance().mCoreDispatcher.getDataTransWorker().appendFavoriteImagesToUpload(2, mPos, mSessionType, mMessage, mMobile, mValueSize, mDelegate);
		}
		else if (mDataType == 2) {
			// Example: for 2 images where only image 0 has an original, the order is thumb 0, file
			// 0, original 0, thumb 1, file 1, then onResult(true).
			if (mInfo.isOrigin()) {
				CoreContext.getInstance().mCoreDispatcher.getDataTransWorker().appendFavoriteImagesToUpload(3, mPos, mSessionType, mMessage, mMobile, mValueSize, mDelegate);
			}
			else {
				// 表示已经到了最后。
				if (mPos == mMessage.getImgInfos().size() - 1) {
					mDelegate.onResult(true);// Notify the delegate
				}
				else {
					CoreContext.getInstance().mCoreDispatcher.getDataTransWorker().appendFavoriteImagesToUpload(1, mPos + 1, mSessionType, mMessage, mMobile, mValueSize, mDelegate);
				}
			}
		}
		else if (mDataType == 3) {
			if (mPos == mMessage.getImgInfos().size() - 1) {
				mDelegate.onResult(true);// Notify the delegate
			}
			else {
				CoreContext.getInstance().mCoreDispatcher.getDataTransWorker().appendFavoriteImagesToUpload(1, mPos + 1, mSessionType, mMessage, mMobile, mValueSize, mDelegate);
			}
		}
	}

	@Override
	public void onUploadFailed(String mFileId) {
		// Base failure handling closes the stream and removes the upload before the delegate hears
		// of it; no later parts are queued.
		super.onUploadFailed(mFileId);
		mDelegate.onResult(false);// Notify the delegate
	}
}
