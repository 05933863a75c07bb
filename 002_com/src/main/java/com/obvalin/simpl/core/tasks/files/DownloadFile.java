/*
 * Downloads one file by id to a local path as a repeatable task. sendRequest asks the data
 * transfer worker which mode it is in. It then builds either an HTTP download entity or a common
 * download, and hands it to that worker. From then on the listener callbacks drive the task
 * through onEvent and onFileProc, not a CinTransaction response. A confirm result reports progress
 * or failure, completion fires E_RECV_SUC, and a file missing on the server fires E_RECV_NOT_OK.
 */
package com.obvalin.simpl.core.tasks.files;

import com.dalnetix.cintransaction.CinTransaction;
import com.obvalin.simpl.core.tasks.RepeatTask;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.core.IDataDownloadListener;
import com.obvalin.teatalk.core.data.CommonDownload;
import com.obvalin.teatalk.core.transfer.download.DownloadCommonEntity;

public class DownloadFile extends RepeatTask {

	private String mFileId;
	private String mFilePath;
	private int mFileSize;

	public DownloadFile(String fileId, int fileSize, String filePath) {
		mFileId = fileId;
		mFilePath = filePath;
		mFileSize = fileSize;
	}

	@Override
	protected void sendRequest(Object msg) {
		// Pick the HTTP or the legacy download channel depending on the transfer mode
		if (CoreContext.getInstance().mCoreDispatcher.getDataTransWorker().isHttpModel()) {
			// Each override calls super first and then forwards to the outer task. The non-HTTP
			// branch below has the same three callbacks, so a change to one branch must be made in
			// both.
			IDataDownloadListener download = new DownloadCommonEntity(mFileId, mFileSize, mFilePath) {
				@Override
				public void onConfirmResult(boolean state, String fileKey) {
					super.onConfirmResult(state, fileKey);
					DownloadFile.this.onFileProc(state, fileKey, mReceiveSize);
				}

				@Override
				public void onFileDownloadOk() {
					super.onFileDownloadOk();
					DownloadFile.this.onEvent("E_RECV_SUC", null);
				}

				@Override
				public void onServerNotExist(String fileId) {
					super.onServerNotExist(fileId);
					DownloadFile.this.onEvent("E_RECV_NOT_OK", null);
				}
			};

			CoreContext.getInstance().mCoreDispatcher.getDataTransWorker().appendDownload(download);
		}
        else{
			IDataDownloadListener download = new CommonDownload(mFileId, mFileSize, mFilePath){
				@Override
				public void onConfirmResult(boolean state, String fileKey) {
					super.onConfirmResult(state, fileKey);
					DownloadFile.this.onFileProc(state, fileKey, mReceiveSize);
				}

				@Override
				public void onFileDownloadOk() {
					super.onFileDownloadOk();
					DownloadFile.this.onEvent("E_RECV_SUC", null);
				}

				@Override
				public void onServerNotExist(String fileId) {
					super.onServerNotExist(fileId);
					DownloadFile.this.onEvent("E_RECV_NOT_OK", null);
				}
			};
			CoreContext.getInstance().mCoreDispatcher.getDataTransWorker().appendDownload(download);
		}
	}

	/**
	 * A false confirm result ends the task with E_RECV_NOT_OK. A true one only passes current to
	 * the watchers as progress; success waits for onFileDownloadOk. fileId is not used here.
	 */
	protected void onFileProc(boolean result, String fileId, long current) {
		if (!result) {
			onEvent("E_RECV_NOT_OK", null);
		} else {
			onWatcherProc(this, current);
		}
	}

	/**
	 * Left empty because this task never sends a CinTransaction request; its results arrive
	 * through the download listener instead.
	 */
	@Override
	protected void onResponseRecv(CinTransaction trans) {
	}

	@Override
	protected String getToken() {
		// The token is "DownloadFile:" plus the file id, so tasks for the same file id produce the
		// same token.
		return new StringBuffer("DownloadFile").append(":").append(mFileId).toString();
	}

	@Override
	protected boolean replaceRepeatTaskWatchers() {
		return true;
	}
}
