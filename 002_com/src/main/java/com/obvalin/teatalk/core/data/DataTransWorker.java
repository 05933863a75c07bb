/*
 * Tracks every chunked file transfer that goes through the CIN client and dispatches incoming data
 * to the right download. Each append method wraps its arguments in a concrete upload or download
 * entity and passes it to appendUpload or appendDownload. These register the entity under its file
 * id, bind it to the core client and start it. Download entities take themselves out of the map on
 * success, failure or a missing server file. Stop, pause and disconnect calls also remove entries
 * here. An id in a map therefore marks a transfer that is in flight.
 */
package com.obvalin.teatalk.core.data;

import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.core.IDataDownloadListener;
import com.obvalin.teatalk.core.IDataTransAction;
import com.obvalin.teatalk.core.IDataUploadListener;
import com.obvalin.teatalk.core.IDataUploadResult;
import com.obvalin.teatalk.model.chat.MessageForward;
import com.obvalin.teatalk.model.chat.MessageImageText;
import com.obvalin.teatalk.model.chat.MessageImages;
import com.obvalin.teatalk.model.chat.MessageMultiple;
import com.obvalin.teatalk.model.social.SocialTopicInfo;
import com.obvalin.teatalk.utils.Trace;

import java.util.HashMap;
import java.util.Map;

public class DataTransWorker implements IDataTransAction{

    /**
     * Maps file id to the running upload; used to refuse a duplicate id and to find an upload to
     * cancel.
     */
    private HashMap<String, UploadBaseEntity> mUploadHash = new HashMap<String, UploadBaseEntity>();

    /**
     * Maps file id to the running download; receiveData routes server chunks through it, so a
     * download missing from it gets no more data.
     */
    private HashMap<String, DownloadBaseEntity> mDownloadHash = new HashMap<String, DownloadBaseEntity>();

    /**
     * Default number of chunks a download receives before confirming; DownloadBaseEntity starts
     * with it but recomputes it from the file size when it starts.
     */
    public static final int BATCH_COUNT = 5;

    @Override
    public boolean isHttpModel() {
        return false;
    }

    @Override
    public void appendUpload(IDataUploadListener entity) {
        //手机存在同样的fileid的上传，只启动一次
        UploadBaseEntity uploadBaseEntity = (UploadBaseEntity) entity;
        // A second request for an id already uploading is dropped, not queued, so its listener
        // gets no callbacks of its own.
        if (mUploadHash.containsKey(uploadBaseEntity.getFileId())) {
        	
			return;
		}
        uploadBaseEntity.setClient(CoreContext.getInstance().mCinClient);
        // The entity is registered before start so the duplicate check already sees it while the
        // upload runs.
        mUploadHash.put((uploadBaseEntity).getFileId(), uploadBaseEntity);
        uploadBaseEntity.start();
    }

    @Override
    public void appendDownload(IDataDownloadListener entity) {
        //手机存在同样的fileid的下载，只启动一次
        DownloadBaseEntity downloadBaseEntity = (DownloadBaseEntity) entity;
        // The cast means only DownloadBaseEntity subclasses can be passed; a duplicate file id is
        // ignored as for uploads.
        if (mDownloadHash.containsKey(downloadBaseEntity.getFileId())) {
			return;
		}
        downloadBaseEntity.setClient(CoreContext.getInstance().mCinClient);
        mDownloadHash.put(((DownloadBaseEntity) entity).getFileId(), downloadBaseEntity);
        ((DownloadBaseEntity) entity).startDownload();
    }

    @Override
    public void appendMessageToDownload(String fileId, MessageMultiple message,int notifyMainKey) {
        appendDownload(new DownloadMsgEntity(fileId, message,notifyMainKey));
    }

    @Override
	public void appendMessageOutLinkToDownload(String fileId,
			MessageMultiple message, int notifyMainKey) {
    	appendDownload(new DownloadOutLinkEntity(fileId, message,notifyMainKey,0));
	}

	@Override
    public void appendMessageToSend(int mode, int subType, String sessionId, MessageMultiple message, String messageId) {
        appendUpload(new UploadMsgEntity(subType, mode, sessionId, message,messageId));
    }

    @Override
    public void appendAvatarToUpload(String imageId, String thumbPath,String uploadAPath) {
        appendUpload(new UploadAvatarEntity(imageId, uploadAPath,thumbPath));
    }

    @Override
    public void appendFavoriteMsgToUpload(int mode, int subType, MessageMultiple message, String uuid, int dataType, IDataUploadResult dataResult) {
        appendUpload(new UploadFavoriteMsgEntity(mode, subType, message, uuid, dataType, dataResult));
    }

    @Override
    public void appendFavoriteMsgToDownload(MessageMultiple message, int uuid) {
        appendDownload(new DownloadFavoriteMsgEntity(message, uuid));
    }

    @Override
    public void appendFavoriteImagesToUpload(int mode, int subType, int pos, MessageImages message, String uuid, int dataType, IDataUploadResult dataResult) {
        appendUpload(new UploadFavoriteImagesEntity(mode, subType, pos, message, uuid, dataType, dataResult));
    }

    @Override
    public void appendFavoriteImagesToDownload(int position, MessageImages message, int uuid) {
        appendDownload(new DownloadFavoriteImagesEntity(position, message, uuid));
    }

    @Override
    public void appendAvatarToDownload(long number, String imageId) {
        appendDownload(new DownloadAvatarEntity(number, imageId));
    }

    @Override
    public void appendEmoticonToDownload(int subType, long id, String fileId, int size, String fileName) {
        appendDownload(new DownloadEmticonEntity(subType, id, fileId, size, fileName));
    }

    @Override
    public void appendEmoticonPackageToDownload(long id, String fileId, int size, boolean isRealComplete) {
        // Works as a toggle: if the package id is already downloading, it is removed and paused;
        // otherwise a new download with sub type 2 starts, unless isRealComplete says the package
        // is already complete.
        DownloadBaseEntity removeEntity = mDownloadHash.remove(fileId);
        if(removeEntity != null)
        {
            removeEntity.pause();
        }
        else if(!isRealComplete){
            appendDownload(new DownloadEmticonEntity(2, id, fileId, size, null));
        }
    }
    
    @Override
	public void receiveData(String fileId, byte[] data) {
        // Chunks for an id that is no longer registered, such as after stopDownload or a finished
        // download, are dropped.
        DownloadBaseEntity downloadEntity = mDownloadHash.get(fileId);
        if (downloadEntity != null) {
            downloadEntity.receiveData(data);
        }
	}

	@Override
	public void removeUpload(String fileId) {
	    // Only forgets the entry; the upload entity itself is not told to stop.
	    mUploadHash.remove(fileId);
		
	}
	
	@Override
	public void removeDownload(String fileId) {
	    mDownloadHash.remove(fileId);
	}
	
	@Override
	public void stopDownload(String fileId) {
	    // Removing before pause means a late chunk from the server is dropped by receiveData
	    // instead of being written.
	    DownloadBaseEntity downloadEntity = mDownloadHash.remove(fileId);
	    if (downloadEntity != null) 
	    {
	        downloadEntity.pause();
        }
	}

	@Override
	public void stopUpload(String fileId) {
	    String key = null;
	    // Asks every upload whether it matches fileId by calling cancel on it, so the map key need
	    // not equal fileId; if several match, only the last key found is removed.
	    for(Map.Entry<String,UploadBaseEntity> entry : mUploadHash.entrySet())
	    {
	        if(entry.getValue().cancel(fileId))
	        {
	            key = entry.getKey();
	        }
	    }
	    if(key != null)
	    {
	        mUploadHash.remove(key);
	    }
	}

	@Override
	public void appendSocialCoverToDownload(long userId, String fileId,int imageId) {
		appendDownload(new DownloadSocialCoverEntity(userId, fileId,imageId));
	}

	@Override
	public void appendSocialCoverToUpload(String filePath,int imageId,String coverId) {
		appendUpload(new UploadSocialCoverEntity(filePath,imageId,coverId));
	}

	@Override
	public void appendSocialTopicToUpload(SocialTopicInfo topic,int localTopicId,int socialMode) {
		appendUpload(new UploadSocialImageEntity(topic, localTopicId, socialMode));
	}

	@Override
	public void appendSocialThumbToDownload(SocialTopicInfo topic,int socialMode) {
		appendDownload(new DownloadSocialThumbEntity(topic, socialMode));
	}

	@Override
	public void appendSocialImageToDownload(String name,int imageId, String fileId,
			int socialMode,String savePath) {
		appendDownload(new DownloadSocialImageEntity(name, imageId, fileId, socialMode,savePath));
	}
	
	@Override
	public void onDisconnected() {
		Trace.T(mDownloadHash.size());
		// The entries are copied and the map cleared before the callbacks, so every download
		// counts as stopped, and an entity that calls back into removeDownload neither changes the
		// map being iterated nor finds its entry still there.
		HashMap<String, DownloadBaseEntity> map =new HashMap<String, DownloadBaseEntity>(mDownloadHash);
        mDownloadHash.clear();
	    for(DownloadBaseEntity entity : map.values())
	    {
	        entity.onDisconnected();
	    }
	}

    @Override
    public void appendMessageForwardToDownLoad(String fileId, MessageForward message, int subType) {
        appendDownload(new DownloadForwardEntity(fileId, message, subType));
    }

    @Override
    public void appendMessageForwardToSend(int mode, int subType, String sessionId, MessageForward message, String messageId) {
        appendUpload(new UploadPPMsgForwardEntity(mode, subType, sessionId, message, messageId));
    }

    @Override
    public void appendMessageOutLinkToSend(int mode, int subType,int val, String sessionId,
            MessageMultiple message, String messageId) {
        appendUpload(new UploadOutLinkEntity(val, subType, mode, sessionId, message,messageId));
    }

	@Override
	public void appendFileToDownload(String fileId, String fileName,
			String folderPath, int fileSize) {
		appendDownload(new DownloadFileEntity(fileId, fileName, folderPath,fileSize));
	}

	@Override
	public void appendFileToUpload(String fileId, int fileSize,
			String filePath) {
		appendUpload(new UploadFileEntity(fileId, fileSize, filePath));
	}

	@Override
	public void appendMessageMultiImageToDownload(String fileId,
			MessageImages message, int subType, int notifyMainKey) {
		appendDownload(new DownloadMsgMultiImgEntity(fileId, message, subType, notifyMainKey));
	}

	@Override
	public void appendMessageMultiImageToSend(int mode,
			int subType, int val, String sessionId, MessageImages message, String messageId) {
		appendUpload(new UploadMsgMultiImgEntity( val,subType, mode, sessionId, message, messageId));
	}

	@Override
	public void appendMessageImageTextToDownload(String fileId,
			MessageImageText imageText, int type, int nofityMainKey) {
		appendDownload(new DownloadImageTextEntity(fileId, imageText, type, nofityMainKey));
	}
}
