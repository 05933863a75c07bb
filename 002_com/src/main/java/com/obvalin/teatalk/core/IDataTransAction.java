/*
 * Contract for a component that handles file and message transfers. The append methods add a
 * download or upload task, each identified by a string key or a local path, usually with a
 * conversation type and message or item ids. removeDownload, removeUpload, stopDownload and
 * stopUpload take only such a key. Whole-transfer listeners are attached through appendDownload
 * and appendUpload. The favorite upload methods report their outcome through an IDataUploadResult.
 */
package com.obvalin.teatalk.core;

import com.obvalin.teatalk.model.chat.MessageForward;
import com.obvalin.teatalk.model.chat.MessageImageText;
import com.obvalin.teatalk.model.chat.MessageImages;
import com.obvalin.teatalk.model.chat.MessageMultiple;
import com.obvalin.teatalk.model.social.SocialTopicInfo;

public interface IDataTransAction {

    void onDisconnected();

    /**
     * Takes the raw bytes received for the transfer named by key.
     */
    void receiveData(String key, byte[] dataBuffer);

    void appendAvatarToUpload(String ip, String key, String thumbPath);

    void appendAvatarToDownload(long userId, String key);

    void appendEmoticonToDownload(int emoticonType, long packageId, String key, int conversationType, String fileName);

    void appendSocialCoverToDownload(long userId, String key, int conversationType);

    void appendSocialThumbToDownload(SocialTopicInfo topic, int conversationType);

    void appendSocialCoverToUpload(String ip, int conversationType, String thumbPath);

    void appendSocialImageToDownload(String key, int conversationType, String fileName, int index, String source);

    void appendSocialTopicToUpload(SocialTopicInfo imageInfo, int nID, int convType);

    void appendEmoticonPackageToDownload(long userId, String key, int conversationType, boolean autoDownload);

    void appendMessageMultiImageToDownload(String key, MessageImages mi, int conversationType, int isOrigin);

    void appendMessageMultiImageToSend(int nID, int converstaionType, int cloudFileId, String ip, MessageImages mi,
            String imagePath);

    void appendMessageForwardToDownLoad(String key, MessageForward messageForward, int conversationType);

    void appendMessageForwardToSend(int nID, int converstaionType,
                                    String ip, MessageForward messageForward, String imagePath);

    void appendMessageToDownload(String key, MessageMultiple message, int conversationType);

    void appendMessageToSend(int nID, int converstaionType, String ip,
                             MessageMultiple message, String imagePath);

    void appendMessageOutLinkToDownload(String key, MessageMultiple message, int conversationType);

    void appendMessageOutLinkToSend(int nID, int converstaionType, int cloudFileId, String ip,
                                    MessageMultiple message,
                                    String imagePath);

    void appendMessageImageTextToDownload(String key, MessageImageText mit, int conversationType,
                                          int isOrigin);

    void appendFileToDownload(String key, String fileName, String filePath, int messageId);

    void appendFileToUpload(String filePath, int messageId, String name);

    void appendFavoriteMsgToDownload(MessageMultiple message, int itemId);

    /**
     * resultProcesser is the IDataUploadResult whose onResult receives this upload's boolean
     * outcome.
     */
    void appendFavoriteMsgToUpload(int nID, int convType, MessageMultiple mi, String ip, int msgId,
                                   IDataUploadResult resultProcesser);

    void appendFavoriteImagesToDownload(int nID,  MessageImages mi, int favoriteId);

    void appendFavoriteImagesToUpload(int nID, int convType, int cloudFileId, MessageImages mi,
                                      String ip, int msgId,
                                      IDataUploadResult resultProcesser);

    /**
     * appendDownload and appendUpload take listener objects rather than keys, so callers receive
     * the broker callbacks declared in IDataDownloadListener and IDataUploadListener.
     */
    void appendDownload(IDataDownloadListener listener);

    void appendUpload(IDataUploadListener listener);

    /**
     * The remove and stop operations come in download and upload forms, and all four take only the
     * task's string key.
     */
    void removeDownload(String key);

    void removeUpload(String key);

    void stopDownload(String key);

    void stopUpload(String key);

    /**
     * Lets callers ask whether transfers run in HTTP mode.
     */
    boolean isHttpModel();
}
