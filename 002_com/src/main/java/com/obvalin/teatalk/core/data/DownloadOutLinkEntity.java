/*
 * Downloads the single thumbnail of an outside-link message and records its status in the stored
 * message and through MessageWorker. File id, size and path always come from the message's image
 * fields, whatever data type is passed. The data type only decides which status field is written
 * and which progress callback fires.
 */
package com.obvalin.teatalk.core.data;

import android.content.ContentResolver;

import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.core.worker.MessageWorker;
import com.obvalin.teatalk.database.dao.MessageDAO;
import com.obvalin.teatalk.model.chat.MessageMultiple;

public class DownloadOutLinkEntity extends DownloadBaseEntity
{
	private int mDataType;
	private MessageMultiple mMessage;
	private String mSessionId;
	/**
	 * Passed through unchanged to the progress callbacks; it never selects a file.
	 */
	private int mPos;// 图片位置

	public DownloadOutLinkEntity(String sessionId, MessageMultiple message, int nDataType, int nPos) {
		mSessionId = sessionId;
		mMessage = message;
		mDataType = nDataType;
		mPos = nPos;
		// 只有一张缩略图
		mFileId = mMessage.getImageId();
		// getSize() is cast to int to fit the inherited size field.
		mFileSize = (int) mMessage.getSize();
		mFilePath = mMessage.getThumbPath();
	}

	@Override
	public void onConfirmResult(boolean success, String mfileId) {
		super.onConfirmResult(success, mfileId);
		if (success) {
			// Type 1 reports nothing on confirm; its status is only written on completion.
			if (mDataType == 2) {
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
		CoreContext.getInstance().mCoreDispatcher.getDataTransWorker();
		if (success) {
			updateFileStatus(3);
			// Type 1 only records status 3; types 2 and 3 also report progress.
			if (mDataType != 1) {
				if (nDataType == 2) {
					MessageWorker.fileProcessChanged(mSessionId, mMessage.getMessageId(), mReceiveSize, mPos, false);
				}
				else if (nDataType == 3) {
					MessageWorker.originDownloadProcessChanged(mSessionId, mMessage.getMessageId(), mReceiveSize, mPos);
				}
			}
		}
		else {
			updateFileStatus(1);
		}
	}

	@Override
	public void onServerNotExist(String fileId) {
		updateFileStatus(4);
	}

	private void updateFileStatus(int status) {
		ContentResolver resolver = CoreContext.getInstance().getContext().getContentResolver();
		// The message is re-read so the status is set on the current stored record before it is
		// written back.
		MessageMultiple array = (MessageMultiple) MessageDAO.findMessage(resolver, mSessionId, mMessage.getMessageId());
		if (array != null) {
			mMessage = array;
			if (mDataType == 1) {
				// Unlike the multi-image download, the status lives on the message itself rather
				// than on an image entry.
				array.setThumbStatus(status);
			}
			else if (mDataType == 2) {
				array.setFileStatus(status);
			}
			MessageDAO.update(resolver, mMessage, mSessionId);
		}
		MessageWorker.updateMessageFileStatus(mSessionId, mMessage.getMessageId(), status, mFilePath, mDataType == 1);
	}

	@Override
	public void pause() {
		super.pause();
		// Pausing sets status 1, the same as a failed download.
		MessageWorker.updateMessageFileStatus(mSessionId, mMessage.getMessageId(), 1, mFilePath, mDataType == 1);
	}
}
