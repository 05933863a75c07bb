/*
 * Base for file uploads through the client's upload broker, reading a local file in fixed-size
 * packages and sending them in batches. A subclass's start() opens the exchange; onStartNeedUpload
 * receives the offset the server already holds, initStream opens and positions the file, and
 * send() pushes up to five packages then asks for confirmation. Each onUploadProcess either
 * finishes the upload or sends the next batch. mSentSize is the cursor shared by getData, send and
 * onUploadProcess; completion or failure closes the stream and removes the upload from the
 * data-transfer worker.
 */
package com.obvalin.teatalk.core.data;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.brokers.DataUploadBroker;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.core.IDataUploadListener;
import com.obvalin.teatalk.database.dao.LocalFileDAO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public abstract class UploadBaseEntity extends DataUploadBroker implements IDataUploadListener
{
	protected byte[] mData;
	/**
	 * Bytes already handed to the broker; advanced in send after each package.
	 */
	protected int mSentSize = 0;

	protected FileInputStream mStream;
	protected String mFileId;
	protected String mFilePath;
	protected int mFileSize;
	/**
	 * Packages sent per send() call before a confirm is requested.
	 */
	private int mBatchCount = 5;
	/**
	 * Package size in bytes; the last package of a file may be shorter.
	 */
	private int mPackageSize = 8192;
	protected int mSentSizeTwo = 0;
	private boolean mIsCanceled = false;

	public void notifyUploadProcess() {}

	public abstract void start();

	public abstract boolean cancel(String fileId);

	public void setClient(CinClient client) {
		init(client, this);
	}

	public void initStream(int sentSize) throws IOException {
		// The file is opened once; if its length on disk differs from mFileSize a
		// FileNotFoundException is thrown, which onStartNeedUpload turns into an upload failure.
		if(mStream == null ) {
			File	fd		=	new File(mFilePath);
			long 			length	=	fd.length();
			if (!fd.exists())
				throw new FileNotFoundException(mFilePath);
			if (length != mFileSize)
				throw new FileNotFoundException(mFilePath);
			mStream = new FileInputStream(fd);
		}
		// A positive server offset skips that many bytes and becomes the cursor; zero leaves
		// mSentSize as it was.
		if(sentSize > 0){
			mStream.skip(sentSize);
			mSentSize = sentSize;
		}
		if (mSentSize > 0){
			notifyUploadProcess();
		}
	}

	public synchronized byte[] getData() throws IOException{
		// At end of file the stream is closed and null is returned, which stops the batch in send.
		if (mSentSize == mFileSize) {
			uploadEnd(true);
			return null;
		}
		if (mSentSize == mFileSize) {
			return null;
		}
		// 从文件流中读取数据
		if (mSentSize < mFileSize - mPackageSize) {
			mData = new byte[mPackageSize];
		}
		else if (mFileSize % mPackageSize == 0 && mFileSize > mSentSize) {
			mData = new byte[mFileSize - mSentSize];
		}
		else {
			mData = new byte[mFileSize - mSentSize];
		}
		mStream.read(mData);
		return mData;
	}

	public synchronized void uploadEnd(boolean mIsSuccess) throws IOException {
		if (mStream != null){
			mStream.close();
		}
		mStream = null;
	}

	public String getFileId() {
		return mFileId;
	}

	public void send() {
		byte[] mData;
		// Example: for 20000 bytes from offset 0, one call sends three packages, the fourth
		// getData returns null and the loop ends.
		for (int i = 0; i < mBatchCount; i++) {
			try {
				mData = getData();
				if (mData == null){
					break;
				}
				sendRequestWithoutEvent(DataUploadBroker.transport(mFileId, mData, mSentSize));
				// The cursor advances only after the transport request is built, so each package
				// carries its own starting offset.
				mSentSize += mData.length;
			}
			catch (IOException e) {
				e.printStackTrace();
				this.onUploadFailed(mFileId);
				return;
			}
		}
		// A confirm follows every batch, including one that reached end of file; its reply arrives
		// in onUploadProcess.
		sendRequest(DataUploadBroker.confirm(mFileId));
	}

	@Override
	public void onUploadProcess(String mfileId) {
		// A cursor equal to the file size means the upload is done; otherwise progress is reported
		// and the next batch sent.
		if (mSentSize == mFileSize) {
			// 文件上传结束
			onFileUploadOk();
		}
		else {
			notifyUploadProcess();
			send();
		}
	}

	@Override
	public void onStartNeedUpload(String mFileId, int mRecevieSize) {
		try {
			mSentSizeTwo = mRecevieSize;
			this.initStream(mRecevieSize);
		}
		catch (IOException e) {
			e.printStackTrace();
			this.onUploadFailed(mFileId);
			return;
		}
		send();
	}

	@Override
	public void onFileExisted(String mFileId) {
		onFileUploadOk();
	}

	public void onFileUploadOk() {
		if (mStream != null) {
			try {
				mStream.close();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			mStream = null;
		}
		CoreContext.getInstance().mCoreDispatcher.getDataTransWorker().removeUpload(mFileId);

		// The uploaded file id is mapped to its local path after removal from the worker.
		LocalFileDAO.insertOrUpdate(mFileId, mFilePath);//callback to store the uploaded file in local db
	}

	@Override
	public void onUploadFailed(String fileId) {
		try {
			uploadEnd(false);
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		CoreContext.getInstance().mCoreDispatcher.getDataTransWorker().removeUpload(mFileId);
	}

	/**
	 * The cancel flag is only stored and read here; nothing in this class acts on it.
	 */
	public void SetCancelFlag(boolean mFlag){
		mIsCanceled = mFlag;
	}
	
	public boolean GetCancelFlag(){
		return mIsCanceled;
	}	
}
