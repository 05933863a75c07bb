/*
 * Common download path for a file fetched in fixed-size chunks through the CIN download broker.
 * DataTransWorker calls setClient, then startDownload, which opens the output file and asks the
 * server to start, or finishes at once. Each chunk arrives through receiveData, which writes it,
 * confirms progress every few chunks and finishes when the byte count reaches the file size.
 * Success and failure both close the stream and remove the entity from DataTransWorker. Subclasses
 * set the file id, size and path and hook the result callbacks.
 */
package com.obvalin.teatalk.core.data;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.brokers.DataDownloadBroker;
import com.android.api.utils.FinLog;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.core.IDataDownloadListener;
import com.obvalin.teatalk.database.dao.LocalFileDAO;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public abstract class DownloadBaseEntity extends DataDownloadBroker implements IDataDownloadListener {
    protected int mPackageSize = 8192;
    
    protected int mBatchCount = DataTransWorker.BATCH_COUNT;
    
    protected int mReceiveCount = 0;
    
    protected int mReceiveSize = 0;
    
    protected String  mFileId;
    
    protected int    mFileSize;
    
    protected String  mFilePath;
    
    
    protected OutputStream mStream;
    
    /**
     * Binds the broker to the client with this entity as its listener; must be called before any
     * request is sent.
     */
    public void setClient(CinClient client){
    	init(client, this);
    }
    
    
    public void startDownload(){
    	// Ceiling division gives the chunk count: for 1,000,000 bytes, (8192 + 999999) / 8192 =
    	// 123 chunks, and 123 / 8 = 15 chunks per confirm; any file of fewer than 8 chunks
    	// confirms after each chunk.
    	int count = (mPackageSize + mFileSize - 1)/mPackageSize;
    	mBatchCount = count/8;
    	if(mBatchCount == 0)
    	{
    		mBatchCount = 1;
    	}
			
    	// A null path, as set by subclasses when no valid target exists, ends the download
    	// silently, with no callback and no removal from DataTransWorker.
    	if(mFilePath == null)
    	{
    		//下载资源失败
    	    return;
    	}
		initOutputStream();
		if(mStream == null) {
			onConfirmResult(false, mFileId);
			return;
		}
		
		// With a zero-byte file and a newly opened empty output, both values are 0, so the
		// download completes without any server request.
		if(mReceiveCount == mFileSize) {
			onFileDownloadOk();
		}
		else {
			sendRequest(DataDownloadBroker.start(mFileId, mReceiveCount, mFileSize, mPackageSize,mBatchCount));
		}
    }



	protected void initOutputStream() {
		 File outputFile = new File(mFilePath);
        try {
            mStream = new FileOutputStream(outputFile);

            // On an open failure, mStream stays null and startDownload drops the entity from
            // DataTransWorker through onConfirmResult(false).
            mReceiveCount = (int) outputFile.length();
        } catch (FileNotFoundException e) {
            
            e.printStackTrace();
        }
	}
	
	private static void traceByte(String title,byte[] buffer)
	{
		 StringBuffer strb = new StringBuffer();
	        int limit = 50;
	        if(buffer.length <= 50)
	        {
	            limit = buffer.length;
	        }
	        for (int i = 0; i < limit; i++) {
	            strb.append(String.format("%02X",buffer[i]));
	        }
	        FinLog.i("ceshi", title + " " + strb.toString());
	}
	
	public void receiveData(byte[] buffer)
	{
        try {
            mStream.write(buffer);
            
        } catch (IOException e) {
            e.printStackTrace();
            onConfirmResult(false, mFileId);
            return;
        }
        
        mReceiveSize += buffer.length;
        
        mReceiveCount++;
        // Confirms are cumulative: with a batch of 2 and 8192-byte chunks, the confirm after the
        // second chunk reports 16384 bytes.
        if(mReceiveCount == mBatchCount)
        {
        	sendRequest(DataDownloadBroker.confirm(mFileId, mReceiveSize));
        	mReceiveCount = 0;
        }
        if(mReceiveSize == mFileSize)
        {
            onFileDownloadOk();
        }
        else{
        	// Every chunk short of the end is reported as a successful confirm, which subclasses
        	// use as a progress callback.
        	onConfirmResult(true, getFileId());
        }
	}
	
	public void onFileDownloadOk() {
		if (mStream != null) {
            try {
                mStream.flush();
                mStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mStream = null;
        }
		// Removal comes before the file is recorded in LocalFileDAO, and subclasses notify only
		// after calling super, so listeners see the file id mapped to its path.
		CoreContext.getInstance().mCoreDispatcher.getDataTransWorker().removeDownload(mFileId);  
		LocalFileDAO.insertOrUpdate(mFileId, mFilePath);
    }

	@Override
	public void onConfirmResult(boolean isOk, String fileId) {
		if(!isOk)
		{
		    if (mStream != null) {
		        try {
		            mStream.close();
		        } catch (IOException e) {
		            e.printStackTrace();
		        }
		        mStream = null;
		    }
		    CoreContext.getInstance().mCoreDispatcher.getDataTransWorker().removeDownload(fileId);
		}
	}
	
	public String getFileId()
	{
	    return mFileId;
	}
	
    public void pause() {
        sendRequest(pause(mFileId));
    }


    /**
     * After the server accepts a start, progress is reported at once only if bytes were already
     * received.
     */
    @Override
    public void onStartOK() {
        if(mReceiveSize > 0)
        {
            onConfirmResult(true, mFileId);
        }
    }


    public void onDisconnected() {
        
    }
    
    
    
}
