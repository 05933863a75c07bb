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

/**
 * Entry point for HTTP file transfers. Downloads are tracked as one entity per file id. Uploads
 * are grouped per file id, so several requests for the same file share one running transfer.
 */
public class FileTransferWorker implements IDataTransAction
{
    public static final int BATCH_COUNT = 5;
    /**
     * Holds at most one download entity per file id. A later request for the same id is dropped.
     */
    private HashMap<String, BaseDownloadEntity> mDownloadHash;
    /**
     * Every list here holds at least one entity, because appendUpload creates it with its first
     * entry. stopUpload relies on this when it calls get(0).
     */
    private HashMap<String, List<BaseUploadEntity>> mUploadHash;

    public FileTransferWorker()
    {
        this.mUploadHash = new HashMap();
        this.mDownloadHash = new HashMap();
    }

    public void appendDownload(IDataDownloadListener listener)
    {
        // The listener must be a BaseDownloadEntity, or the cast throws ClassCastException.
        BaseDownloadEntity entity = (BaseDownloadEntity)listener;
        // A duplicate file id returns without starting the new entity, so only the first download
        // for an id runs.
        if (this.mDownloadHash.containsKey(entity.getFileId()))
            return;
        this.mDownloadHash.put(entity.getFileId(), entity);
        entity.startDownload();
    }

    public void appendAvatarToDownload(long id, String text)
    {
        appendDownload(new DownloadAvatarEntity(id, text));
    }

    public void appendAvatarToUpload(String text1, String text2, String text3)
    {
        // The second and third arguments reach the entity in swapped order.
        UploadAvatarEntity entity = new UploadAvatarEntity(text1, text3, text2);
        appendUpload(entity);
    }

    public void appendEmoticonPackageToDownload(long id, String fileId, int number, boolean flag)
    {
        // This method works as a toggle. If a download for fileId is tracked, it is removed and
        // paused. Otherwise a new one starts unless flag is true.
        BaseDownloadEntity entity = this.mDownloadHash.remove(fileId);
        if (entity != null)
            entity.pause();
        else if (!flag)
            appendDownload(new DownloadEmoticonEntity(2, id, fileId, number, null));
    }

    public void appendEmoticonToDownload(int number1, long id, String text1, int number2, String text2)
    {
        appendDownload(new DownloadEmoticonEntity(number1, id, text1, number2, text2));
    }

    public void appendFavoriteImagesToDownload(int number1, MessageImages images, int number2)
    {
        appendDownload(new DownloadFavoriteImagesEntity(number1, images, number2));
    }

    public void appendFavoriteImagesToUpload(int number1, int number2, int number3, MessageImages images, String text, int number4, IDataUploadResult result)
    {
        appendUpload(new UploadFavoriteImagesEntity(number1, number2, number3, images, text, number4, result));
    }

    public void appendFavoriteMsgToDownload(MessageMultiple multiple, int number)
    {
        appendDownload(new DownloadFavoriteMsgEntity(multiple, number));
    }

    public void appendFavoriteMsgToUpload(int number1, int number2, MessageMultiple multiple, String text, int number3, IDataUploadResult result)
    {
        appendUpload(new UploadFavoriteMsgEntity(number1, number2, multiple, text, number3, result));
    }

    public void appendFileToDownload(String text1, String text2, String text3, int number)
    {
        appendDownload(new DownloadFileEntity(text1, text2, text3, number));
    }

    public void appendFileToUpload(String text1, int number, String text2)
    {
        appendUpload(new UploadFileEntity(text1, number, text2));
    }

    public void appendMessageForwardToDownLoad(String text, MessageForward forward, int number)
    {
        appendDownload(new DownloadForwardEntity(text, forward, number));
    }

    public void appendMessageForwardToSend(int number1, int number2, String text1, MessageForward forward, String text2)
    {
        appendUpload(new UploadPPMsgForwardEntity(number1, number2, text1, forward, text2));
    }

    public void appendMessageImageTextToDownload(String text, MessageImageText imageText, int number1, int number2)
    {
        appendDownload(new DownloadImageTextEntity(text, imageText, number1, number2));
    }

    public void appendMessageMultiImageToDownload(String text, MessageImages images, int number1, int number2)
    {
        appendDownload(new DownloadMsgMultiImgEntity(text, images, number1, number2));
    }

    public void appendMessageMultiImageToSend(int number1, int number2, int number3, String text1, MessageImages images, String text2)
    {
        // The integer arguments reach the entity in reverse order: number3, number2, number1.
        appendUpload(new UploadMsgMultiImgEntity(number3, number2, number1, text1, images, text2));
    }

    public void appendMessageOutLinkToDownload(String text, MessageMultiple multiple, int number)
    {
        appendDownload(new DownloadOutLinkEntity(text, multiple, number, 0));
    }

    public void appendMessageOutLinkToSend(int number1, int number2, int number3, String text1, MessageMultiple multiple, String text2)
    {
        // The integer arguments are reversed here too, as in appendMessageMultiImageToSend.
        appendUpload(new UploadOutLinkEntity(number3, number2, number1, text1, multiple, text2));
    }

    public void appendMessageToDownload(String text, MessageMultiple multiple, int number)
    {
        appendDownload(new DownloadMsgEntity(text, multiple, number));
    }

    public void appendMessageToSend(int number1, int number2, String text1, MessageMultiple multiple, String text2)
    {
        // number1 and number2 reach the entity in swapped order.
        appendUpload(new UploadMsgEntity(number2, number1, text1, multiple, text2));
    }

    public synchronized void appendUpload(IDataUploadListener listener)
    {
        // The listener must be a BaseUploadEntity. Only the first entity for a file id is started,
        // and it receives the shared list. Later entities for that id are only appended, so the
        // running one can see them.
        BaseUploadEntity entity = (BaseUploadEntity)listener;
        if (this.mUploadHash.containsKey(entity.getFileId()))
        {
            this.mUploadHash.get(entity.getFileId()).add(entity);
            return;
        }
        // This list is synchronized because the started entity holds it and may read it outside
        // this lock while later calls add to it.
        List list = Collections.synchronizedList(new ArrayList());
        list.add(entity);
        this.mUploadHash.put(entity.getFileId(), list);
        entity.start(list);
    }

    public void appendSocialCoverToDownload(long id, String text, int number)
    {
        appendDownload(new DownloadSocialCoverEntity(id, text, number));
    }

    public void appendSocialCoverToUpload(String text1, int number, String text2)
    {
        appendUpload(new UploadSocialCoverEntity(text1, number, text2));
    }

    public void appendSocialImageToDownload(String text1, int number1, String text2, int number2, String text3)
    {
        appendDownload(new DownloadSocialImageEntity(text1, number1, text2, number2, text3));
    }

    public void appendSocialThumbToDownload(SocialTopicInfo topicInfo, int number)
    {
        appendDownload(new DownloadSocialThumbEntity(topicInfo, number));
    }

    public void appendSocialTopicToUpload(SocialTopicInfo topicInfo, int number1, int number2)
    {
        appendUpload(new UploadSocialImageEntity(topicInfo, number1, number2));
    }

    public boolean isHttpModel()
    {
        // Always reports HTTP mode.
        return true;
    }

    public void onDisconnected()
    {
    }

    public void receiveData(String key, byte[] data)
    {
    }

    /**
     * This only drops tracking. Unlike stopDownload, it neither cancels nor pauses the entity. An
     * unknown id is ignored.
     */
    public void removeDownload(String fileId)
    {
        this.mDownloadHash.remove(fileId);
    }

    public synchronized void removeUpload(String fileId)
    {
        this.mUploadHash.remove(fileId);
    }

    public void stopDownload(String fileId)
    {
        // Removing before cancelling means a repeated stop for the same id finds nothing and does
        // nothing.
        BaseDownloadEntity entity = this.mDownloadHash.remove(fileId);
        if (entity != null)
            entity.cancel();
    }

    public synchronized void stopUpload(String id)
    {
        // The id is offered to the head entity of each group. The first group whose head accepts
        // the cancel is dropped, and no other group is tried.
        for (Map.Entry<String, List<BaseUploadEntity>> entry : this.mUploadHash.entrySet())
        {
            if (entry.getValue().get(0).cancel(id))
            {
                this.mUploadHash.remove(entry.getKey());
                // Leaving the loop right after remove avoids a ConcurrentModificationException
                // from the entry-set iterator.
                break;
            }
        }
    }
}
