/*
 * Downloads one image of a multi-image chat message, chosen by position, and keeps the stored
 * message record and MessageWorker in step with its status. Thumbnails are fetched one at a time:
 * each finished thumbnail queues the next position through the data-transfer worker until the last
 * image. Every status change re-reads the message from the database, sets the status on the image
 * at mPos, writes the record back, then notifies MessageWorker.
 */
package com.obvalin.teatalk.core.data;

import android.content.ContentResolver;

import com.dalnetix.cinclient.entity.ClientImageInfo;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.core.IDataTransAction;
import com.obvalin.teatalk.core.worker.MessageWorker;
import com.obvalin.teatalk.database.dao.MessageDAO;
import com.obvalin.teatalk.model.chat.MessageImages;

/**
 * 聊天消息多图，包括原图文件的下载体
 */
public class DownloadMsgMultiImgEntity extends DownloadBaseEntity
{
	private int mDataType;
	private MessageImages mMessage;
	private String mSessionId;
	/**
	 * Index into the message's image list; it selects the image here and is the base for chaining
	 * the next thumbnail.
	 */
	private int mPos;// 图片位置

	public DownloadMsgMultiImgEntity(String sessionId, MessageImages message, int nDataType, int nPos) {
		mSessionId = sessionId;
		mMessage = message;
		mDataType = nDataType;
		mPos = nPos;
		ClientImageInfo imageInfo = mMessage.getInfo(nPos);
		if (mDataType == 1) {
			mFileId = imageInfo.getThumbId();
			mFileSize = imageInfo.getThumbSize();
			mFilePath = imageInfo.getThumbPath();
		}
		else if (mDataType == 2) {
			mFileId = imageInfo.getFileId();
			mFileSize = imageInfo.getFileSize();
			mFilePath = imageInfo.getFilePath();
		}
		else if (mDataType == 3) {
			mFileId = imageInfo.getOriginId();
			mFileSize = imageInfo.getOriginSize();
			mFilePath = imageInfo.getOriginPath();
		}
	}

	@Override
	public void onConfirmResult(boolean success, String mfileId) {
		super.onConfirmResult(success, mfileId);
		if (success) {
			if (mDataType == 2) {
				// Progress is sent with mPos so the listener can tell which image in the message
				// moved.
				MessageWorker.fileProcessChanged(mSessionId, mMessage.getMessageId(), mReceiveSize, mPos, false);
			}
			else if (mDataType == 3) {
				MessageWorker.originDownloadProcessChanged(mSessionId, mMessage.getMessageId(), mReceiveSize, mPos);
			}
		}
		else {
			onDownloadResult(false, mSessionId, mMessage.getMessageId(), mDataType);
		}
	}

	@Override
	public void onFileDownloadOk() {
		super.onFileDownloadOk();
		onDownloadResult(true, mSessionId, mMessage.getMessageId(), mDataType);
	}

	public void onDownloadResult(boolean success, String sessionId, String msgId, int nDataType) {
		IDataTransAction action = CoreContext.getInstance().mCoreDispatcher.getDataTransWorker();
		if (success) {
			// Status 3 is stored before the next thumbnail is queued, so each position is recorded
			// before the following one starts.
			updateFileStatus(3);
			if (mDataType == 1) {
				// 缩略图逐张下载
				if (mPos < mMessage.getTotalCount() - 1) {
					action.appendMessageMultiImageToDownload(sessionId, mMessage, mDataType, mPos + 1);
				}
			}
			else if (nDataType == 2) {
				MessageWorker.fileProcessChanged(mSessionId, mMessage.getMessageId(), mReceiveSize, mPos, false);
			}
			else if (nDataType == 3) {
				MessageWorker.originDownloadProcessChanged(mSessionId, mMessage.getMessageId(), mReceiveSize, mPos);
			}
		}
		else {
			// Any failure stores status 1 for this image.
			updateFileStatus(1);
		}
	}

	@Override
	public void onServerNotExist(String fileId) {
		updateFileStatus(4);
	}

	private void updateFileStatus(int status) {
		ContentResolver resolver = CoreContext.getInstance().getContext().getContentResolver();
		// Reloading the record before writing keeps changes made to it since this entity was
		// built, such as statuses set by downloads at other positions.
		MessageImages array = (MessageImages) MessageDAO.findMessage(resolver, mSessionId, mMessage.getMessageId());
		if (array != null) {
			mMessage = array;
			// Only types 1 and 2 store a per-image status; for type 3 the reloaded record is
			// written back unchanged.
			if (mDataType == 1) {
				((ClientImageInfo) array.getImgInfos().get(mPos)).setThumbStatus(status);
			}
			else if (mDataType == 2) {
				((ClientImageInfo) array.getImgInfos().get(mPos)).setFileStatus(status);
			}
			MessageDAO.update(resolver, mMessage, mSessionId);
		}
		// MessageWorker is notified even when no record is found, then using the message held
		// since construction.
		MessageWorker.updateMessageFileStatus(mSessionId, mMessage.getMessageId(), status, mFilePath, mDataType == 1);
	}

	@Override
	public void pause() {
		super.pause();
		MessageWorker.updateMessageFileStatus(mSessionId, mMessage.getMessageId(), 1, mFilePath, mDataType == 1);
	}
}
