/*
 * Downloads one image out of a multi-entry image-text message, chosen by position in the message's
 * list. Each outcome reloads the stored message, updates that entry's thumbnail status for type 1,
 * and saves the message back. It then reports the status through MessageWorker: 3 on success, 1 on
 * failure or pause, 4 when the server lacks the file.
 */
package com.obvalin.teatalk.core.data;

import android.content.ContentResolver;

import com.dalnetix.cinclient.entity.ImageTextEntity;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.core.worker.MessageWorker;
import com.obvalin.teatalk.database.dao.MessageDAO;
import com.obvalin.teatalk.model.chat.MessageImageText;

public class DownloadImageTextEntity extends DownloadBaseEntity{
	
	private MessageImageText  mMessage;
    
    private String    mSessionId;
    
    private int mDataType;
    
    private int mPos;
	
	public DownloadImageTextEntity(String sessionId,MessageImageText messageMultiple,
			int dataType,int pos){
		mSessionId = sessionId;
		mMessage = messageMultiple;
		mDataType = dataType;
		mPos = pos;
		// The list entry at mPos is read at once, so the position must be valid for the message's
		// list.
		ImageTextEntity multipleEntity = (ImageTextEntity)messageMultiple.getList().get(mPos);
		// Types 1 and 2 both take the file fields from the entry; any other type leaves a null
		// path and the download never starts.
		if(mDataType == 1 || mDataType == 2 )
		{
			mFileId = multipleEntity.getImageId();
            mFileSize = (int)multipleEntity.getImageSize();
            mFilePath = multipleEntity.getImagePath();
		}
		
	}

	@Override
    public void onConfirmResult(boolean isOk, String fileId) {
        super.onConfirmResult(isOk, fileId);
        if(!isOk)
        {
        	onDownloadResult(isOk, mSessionId, mMessage.getMessageId(), mDataType);
        }
    }

    @Override
    public void onFileDownloadOk() {
        super.onFileDownloadOk();
        onDownloadResult(true, mSessionId, mMessage.getMessageId(), mDataType);
    }
    
    @Override
    public void onServerNotExist(String fileId) {
    	updateFileStatus(4);
	}
    
    public void onDownloadResult(boolean isOk, String sessionId, String messageId,
            int dataType) {
    	
        if(isOk)
        {
        	updateFileStatus(3);
        }
        //下载失败
        else {
        	updateFileStatus(1);
        }
    }
    
    private void updateFileStatus(int state){
    	CoreContext coreContext = CoreContext.getInstance();
        ContentResolver contentResolver = coreContext.getContext().getContentResolver();
        // The message is reloaded from the database so the save writes the latest stored copy, not
        // the one captured at construction.
        MessageImageText messageIT = (MessageImageText)MessageDAO.findMessage(contentResolver, mSessionId, mMessage.getMessageId());
        if(messageIT != null)
        {
        	mMessage = messageIT;
        	// Only type 1 changes the entry's thumb status; type 2 saves the reloaded message
        	// unchanged.
        	if(mDataType == 1)
        	{
        		ImageTextEntity multipleEntity = (ImageTextEntity)messageIT.getList().get(mPos);
        		multipleEntity.setThumbStatus(state);
        	}
			MessageDAO.update(contentResolver, mMessage, mSessionId);
        }
        // Runs even when the message is no longer stored, using the in-memory copy; the last
        // argument is true only for type 1.
        MessageWorker.updateMessageFileStatus(mSessionId, mMessage.getMessageId(), state,mFilePath,mDataType == 1);
    }
    
    public void pause() {
        super.pause();
        // Pausing records status 1, the same value a failed download writes.
        updateFileStatus(1);
    }
    
}
