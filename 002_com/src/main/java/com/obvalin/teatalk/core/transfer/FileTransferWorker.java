/*
 * Starts downloads and uploads by wrapping each request's arguments in a download or upload entity
 * and passing it to appendDownload or appendUpload, which both key their work by file id.
 * Downloads keep one entity per file id in mDownloadHash; a second request for a tracked id is
 * dropped. Uploads gather every entity with the same file id into one synchronized list in
 * mUploadHash, and only the first entity is started, receiving that list. The remove methods only
 * drop map entries, while the stop methods also cancel work; only the upload-map methods are
 * synchronized.
 */
package com.obvalin.teatalk.core.transfer;

import com.obvalin.teatalk.core.IDataDownloadListener;
import com.obvalin.teatalk.core.IDataTransAction;
import com.obvalin.teatalk.core.IDataUploadListener;
import com.obvalin.teatalk.core.IDataUploadResult;
import com.obvalin.teatalk.core.transfer.download.BaseDownloadEntity;
import com.obvalin.teatalk.core.transfer.download.DownloadAvatarEntity;
import com.obvalin.teatalk.core.transfer.download.DownloadEmoticonEntity;
import com.obvalin.teatalk.core.transfer.download.DownloadFavoriteImagesEntity;
import com.obvalin.teatalk.core.transfer.download.DownloadFavoriteMsgEntity;
import com.obvalin.teatalk.core.transfer.download.DownloadFileEntity;
import com.obvalin.teatalk.core.transfer.download.DownloadForwardEntity;
import com.obvalin.teatalk.core.transfer.download.DownloadImageTextEntity;
import com.obvalin.teatalk.core.transfer.download.DownloadMsgEntity;
import com.obvalin.teatalk.core.transfer.download.DownloadMsgMultiImgEntity;
import com.obvalin.teatalk.core.transfer.download.DownloadOutLinkEntity;
import com.obvalin.teatalk.core.transfer.download.DownloadSocialCoverEntity;
import com.obvalin.teatalk.core.transfer.download.DownloadSocialImageEntity;
import com.obvalin.teatalk.core.transfer.download.DownloadSocialThumbEntity;
import com.obvalin.teatalk.core.transfer.upload.BaseUploadEntity;
import com.obvalin.teatalk.core.transfer.upload.UploadAvatarEntity;
import com.obvalin.teatalk.core.transfer.upload.UploadFavoriteImagesEntity;
import com.obvalin.teatalk.core.transfer.upload.UploadFavoriteMsgEntity;
import com.obvalin.teatalk.core.transfer.upload.UploadFileEntity;
import com.obvalin.teatalk.core.transfer.upload.UploadMsgEntity;
import com.obvalin.teatalk.core.transfer.upload.UploadMsgMultiImgEntity;
import com.obvalin.teatalk.core.transfer.upload.UploadOutLinkEntity;
import com.obvalin.teatalk.core.transfer.upload.UploadPPMsgForwardEntity;
import com.obvalin.teatalk.core.transfer.upload.UploadSocialCoverEntity;
import com.obvalin.teatalk.core.transfer.upload.UploadSocialImageEntity;
import com.obvalin.teatalk.model.chat.MessageForward;
import com.obvalin.teatalk.model.chat.MessageImageText;
import com.obvalin.teatalk.model.chat.MessageImages;
import com.obvalin.teatalk.model.chat.MessageMultiple;
import com.obvalin.teatalk.model.social.SocialTopicInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileTransferWorker implements IDataTransAction
{
    public static final int BATCH_COUNT = 5;
    /**
     * Tracked downloads by file id; an entry stays until removeDownload, stopDownload or the
     * emoticon-package toggle takes it out.
     */
    private HashMap<String, BaseDownloadEntity> mDownloadHash;
    /**
     * Upload groups by file id; each list is created holding the started entity and only grows, so
     * get(0) in stopUpload always finds it.
     */
    private HashMap<String, List<BaseUploadEntity>> mUploadHash;

    public FileTransferWorker()
    {
        this.mUploadHash = new HashMap();
        this.mDownloadHash = new HashMap();
    }

    public void appendDownload(IDataDownloadListener listener)
    {
        // The listener must be a BaseDownloadEntity, otherwise the cast throws ClassCastException.
        BaseDownloadEntity entity = (BaseDownloadEntity)listener;
        // A duplicate file id leaves the existing entity running; the new entity is discarded
        // without being started.
        if (this.mDownloadHash.containsKey(entity.getFileId()))
            return;
        this.mDownloadHash.put(entity.getFileId(), entity);
        entity.startDownload();
    }

    public void appendAvatarToDownload(long uid, String avatarId)
    {
        appendDownload(new DownloadAvatarEntity(uid, avatarId));
    }

    public void appendAvatarToUpload(String fileId, String hdPath, String thumbPath)
    {
        UploadAvatarEntity entity = new UploadAvatarEntity(fileId, thumbPath, hdPath);
        appendUpload(entity);
    }

    public void appendEmoticonPackageToDownload(long id, String fileId, int size, boolean flag)
    {
        // Acts as a toggle: if a download for fileId is tracked it is removed and paused;
        // otherwise a new package download is started unless flag is true. For example, two calls
        // with flag false start the download and then pause it.
        BaseDownloadEntity entity = this.mDownloadHash.remove(fileId);
        if (entity != null)
            entity.pause();
        else if (!flag)
            appendDownload(new DownloadEmoticonEntity(2, id, fileId, size, null));
    }

    public void appendEmoticonToDownload(int type, long key, String id, int size, String path)
    {
        appendDownload(new DownloadEmoticonEntity(type, key, id, size, path));
    }

    public void appendFavoriteImagesToDownload(int type, MessageImages images, int pos)
    {
        appendDownload(new DownloadFavoriteImagesEntity(type, images, pos));
    }

    public void appendFavoriteImagesToUpload(int dataType, int pos, int sessionType, MessageImages images, String mobile, int valueSize, IDataUploadResult result)
    {
        appendUpload(new UploadFavoriteImagesEntity(dataType, pos, sessionType, images, mobile, valueSize, result));
    }

    public void appendFavoriteMsgToDownload(MessageMultiple multiple, int type)
    {
        appendDownload(new DownloadFavoriteMsgEntity(multiple, type));
    }

    public void appendFavoriteMsgToUpload(int dataType, int sessionType, MessageMultiple multiple, String mobile, int valueSize, IDataUploadResult result)
    {
        appendUpload(new UploadFavoriteMsgEntity(dataType, sessionType, multiple, mobile, valueSize, result));
    }

    public void appendFileToDownload(String fileId, String filename, String path, int size)
    {
        appendDownload(new DownloadFileEntity(fileId, filename, path, size));
    }

    public void appendFileToUpload(String fileId, int fileSize, String path)
    {
        appendUpload(new UploadFileEntity(fileId, fileSize, path));
    }

    public void appendMessageForwardToDownLoad(String session, MessageForward forward, int type)
    {
        appendDownload(new DownloadForwardEntity(session, forward, type));
    }

    public void appendMessageForwardToSend(int dataType, int sessionType, String sessionId, MessageForward forward, String localNumber)
    {
        appendUpload(new UploadPPMsgForwardEntity(dataType, sessionType, sessionId, forward, localNumber));
    }

    public void appendMessageImageTextToDownload(String session, MessageImageText imageText, int type, int pos)
    {
        appendDownload(new DownloadImageTextEntity(session, imageText, type, pos));
    }

    public void appendMessageMultiImageToDownload(String id, MessageImages images, int type, int pos)
    {
        appendDownload(new DownloadMsgMultiImgEntity(id, images, type, pos));
    }

    public void appendMessageMultiImageToSend(int dataType, int pos, int sessionType, String sessionId, MessageImages images, String mobile)
    {
        // The integer arguments reach the entity in reverse order: sessionType, pos, dataType.
        appendUpload(new UploadMsgMultiImgEntity(sessionType, pos, dataType, sessionId, images, mobile));
    }

    public void appendMessageOutLinkToDownload(String id, MessageMultiple multiple, int type)
    {
        appendDownload(new DownloadOutLinkEntity(id, multiple, type, 0));
    }

    public void appendMessageOutLinkToSend(int dataType, int pos, int sessionType, String sessionId, MessageMultiple multiple, String mobile)
    {
        // The integer arguments reach the entity as sessionType, pos, dataType, the same order as
        // in appendMessageMultiImageToSend.
        appendUpload(new UploadOutLinkEntity(sessionType, pos, dataType, sessionId, multiple, mobile));
    }

    public void appendMessageToDownload(String id, MessageMultiple multiple, int type)
    {
        appendDownload(new DownloadMsgEntity(id, multiple, type));
    }

    public void appendMessageToSend(int dataType, int sessionType, String sessionId, MessageMultiple multiple, String localNumber)
    {
        // dataType and sessionType reach the entity in swapped order.
        appendUpload(new UploadMsgEntity(sessionType, dataType, sessionId, multiple, localNumber));
    }

    /**
     * Synchronized so two calls for the same file id cannot each create a list and both start an
     * entity.
     */
    public synchronized void appendUpload(IDataUploadListener listener)
    {
        BaseUploadEntity entity = (BaseUploadEntity)listener;
        // A later upload for an id already in progress joins that group's list and is not started
        // itself.
        if (this.mUploadHash.containsKey(entity.getFileId()))
        {
            this.mUploadHash.get(entity.getFileId()).add(entity);
            return;
        }
        // The list is handed to the started entity while later appendUpload calls may still add to
        // it, hence the synchronized wrapper.
        List list = Collections.synchronizedList(new ArrayList());
        list.add(entity);
        this.mUploadHash.put(entity.getFileId(), list);
        entity.start(list);
    }

    public void appendSocialCoverToDownload(long userId, String fileId, int fileSize)
    {
        appendDownload(new DownloadSocialCoverEntity(userId, fileId, fileSize));
    }

    public void appendSocialCoverToUpload(String fileId, int fileSize, String path)
    {
        appendUpload(new UploadSocialCoverEntity(fileId, fileSize, path));
    }

    public void appendSocialImageToDownload(String messageId, int index, String fileId, int size, String savePath)
    {
        appendDownload(new DownloadSocialImageEntity(messageId, index, fileId, size, savePath));
    }

    public void appendSocialThumbToDownload(SocialTopicInfo topicInfo, int index)
    {
        appendDownload(new DownloadSocialThumbEntity(topicInfo, index));
    }

    public void appendSocialTopicToUpload(SocialTopicInfo topicInfo, int index, int dataType)
    {
        appendUpload(new UploadSocialImageEntity(topicInfo, index, dataType));
    }

    public boolean isHttpModel()
    {
        return true;
    }

    public void onDisconnected()
    {
    }

    public void receiveData(String key, byte[] data)
    {
    }

    /**
     * Drops tracking only, without cancelling; afterwards the same file id can be appended and
     * started again.
     */
    public void removeDownload(String fileId)
    {
        this.mDownloadHash.remove(fileId);
    }

    /**
     * Removes the whole group for the id without cancelling any entity in it.
     */
    public synchronized void removeUpload(String fileId)
    {
        this.mUploadHash.remove(fileId);
    }

    /**
     * Unlike removeDownload, this cancels the entity; an unknown file id does nothing.
     */
    public void stopDownload(String fileId)
    {
        BaseDownloadEntity entity = this.mDownloadHash.remove(fileId);
        if (entity != null)
            entity.cancel();
    }

    public synchronized void stopUpload(String id)
    {
        for (Map.Entry<String, List<BaseUploadEntity>> entry : this.mUploadHash.entrySet())
        {
            // Each group's first entity decides whether id matches; the loop stops at the first
            // group that reports a cancel.
            if (entry.getValue().get(0).cancel(id))
            {
                this.mUploadHash.remove(entry.getKey());
                // The break is required because removing from the HashMap while iterating its
                // entrySet would make the next step throw ConcurrentModificationException.
                break;
            }
        }
    }
}
