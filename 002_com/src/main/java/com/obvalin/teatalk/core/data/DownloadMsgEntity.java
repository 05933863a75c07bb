/*
 * Tracks the download of one file attached to a chat message and reports progress and outcome to
 * MessageWorker. The constructor takes the file id, size and local path from the message according
 * to the data type (1, 2 or 3). The base class drives the transfer and calls back into the
 * overrides here. Success, failure, pause and disconnect each end in a MessageWorker status update
 * keyed by session and message id.
 */
package com.obvalin.teatalk.core.data;

import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.core.CipherFileUtil;
import com.obvalin.teatalk.core.worker.MessageWorker;
import com.obvalin.teatalk.model.chat.MessageMultiple;
import com.obvalin.teatalk.utils.Trace;

/**
 * 聊天消息内容文件的下载体
 */
public class DownloadMsgEntity extends DownloadBaseEntity
{

	private int mDataType;
	private MessageMultiple mMessage;
	private String mSessionId;

	public DownloadMsgEntity(String sessionId, MessageMultiple message, int nDataType) {
		mSessionId = sessionId;
		mMessage = message;
		// Any data type other than 1, 2 or 3 leaves the inherited file id, size and path unset.
		mDataType = nDataType;
		// 1: 缩略图, 2: 文件, 3: 原图
		if (mDataType == 1) {
			mFileId = mMessage.getThumbId();
			mFileSize = mMessage.getThumbFileSize();
			mFilePath = mMessage.getThumbPath();
		}
		else if (mDataType == 2) {
			mFileId = mMessage.getFileId();
			mFileSize = mMessage.getFileSize();
			mFilePath = mMessage.getFilePath();
		}
		else if (mDataType == 3) {
			mFileId = mMessage.getOriginId();
			mFileSize = mMessage.getOriginSize();
			mFilePath = mMessage.getOriginPath();
		}
	}

	@Override
	public void onConfirmResult(boolean success, String mfileId) {
		// Base handling runs first, then progress is reported from mReceiveSize; type 1, and type
		// 2 on messages of type 3, report nothing here and are only updated on completion.
		super.onConfirmResult(success, mfileId);
		if (success) {
			if (mDataType == 2) {
				if (mMessage.getType() != 3) {
					MessageWorker.fileProcessChanged(mSessionId, mMessage.getMessageId(), mReceiveSize, false);
				}
			}
			else if (mDataType == 3) {
				MessageWorker.originDownloadProcessChanged(mSessionId, mMessage.getMessageId(), mReceiveSize, -1);
			}
		}
		else {
			onDownloadResult(false, mSessionId, mMessage.getMessageId(), mDataType);
		}
	}

	/**
	 * Encryption applies only to type 2 downloads of messages whose type is 4, and only when
	 * CipherFileUtil accepts the target path.
	 */
	protected boolean needEncrypt() {
		return mDataType == 2
				&& mMessage.getType() == 4
				&& CipherFileUtil.isFileNeedEncrypt(mFilePath);
	}

	@Override
	protected void initOutputStream() {
		if (!needEncrypt()) {
			super.initOutputStream();
		}
		else {
			// The received-byte counter is reset before the target path is wrapped in a ciphered
			// stream, in place of the base stream setup.
			mReceiveCount = 0;
			mStream = CipherFileUtil.buildCipheredFileOutputStream(mFilePath);
		}
	}

	@Override
	public void onFileDownloadOk() {
		super.onFileDownloadOk();
		onDownloadResult(true, mSessionId, mMessage.getMessageId(), mDataType);
	}

	/**
	 * Session and message ids come from the fields, not the parameters. Success writes status 3
	 * for types 1 and 2 (the last flag is true only for type 1), type 3 reports progress with
	 * position -1, and failure writes status 1.
	 */
	public void onDownloadResult(boolean success, String sessionId, String msgId, int nDataType) {
		if (success) {
			if (nDataType == 1) {
				MessageWorker.updateMessageFileStatus(mSessionId, mMessage.getMessageId(), 3, mFilePath, true);
			}
			else if (nDataType == 2) {
				MessageWorker.updateMessageFileStatus(mSessionId, mMessage.getMessageId(), 3, mFilePath, false);
			}
			else if (nDataType == 3) {
				MessageWorker.originDownloadProcessChanged(mSessionId, mMessage.getMessageId(), mReceiveSize, -1);
			}
		}
		else {
			MessageWorker.updateMessageFileStatus(mSessionId, mMessage.getMessageId(), 1, mFilePath,
					mDataType == 1);
		}
	}

	@Override
	public void onServerNotExist(String fileId) {
		CoreContext.getInstance().getContext().getContentResolver();
		// Status 4 is written when the server reports the file missing; the last argument is true
		// only for thumbnails.
		MessageWorker.updateMessageFileStatus(mSessionId, mMessage.getMessageId(), 4, mFilePath,
				mDataType == 1);
	}

	@Override
	public void pause() {
		// After the base pause, the file goes back to status 1, the same status used on failure.
		super.pause();
		MessageWorker.updateMessageFileStatus(
				mSessionId, mMessage.getMessageId(),
				1, mFilePath,
				mDataType == 1);
	}

	@Override
	public void onDisconnected() {
		// A dropped connection is recorded like a pause, with status 1.
		Trace.T("" + mDataType);
		MessageWorker.updateMessageFileStatus(
				mSessionId, mMessage.getMessageId(),
				1, mFilePath,
				mDataType == 1);
	}
}
