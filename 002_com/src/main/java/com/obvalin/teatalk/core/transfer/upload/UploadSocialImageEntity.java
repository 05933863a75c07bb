/*
 * Uploads one file belonging to a social topic and decides what happens next. The constructor
 * picks the source from the index (an image, the video, the voice clip, or the forwarded message's
 * image) and copies its thumbnail or full-file fields according to the data type. On success, data
 * types 1 and 2 chain the topic's images as thumbnail then full file, one index at a time, and
 * publish the topic after the last image. Data types 4, 5 and 7 publish straight away. On failure,
 * the stored topic is marked failed and the main UI is notified.
 */
package com.obvalin.teatalk.core.transfer.upload;

import android.os.Bundle;

import com.dalnetix.cinclient.brokers.social.SocialContentBroker;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.core.worker.social.SocialContentWorker;
import com.obvalin.teatalk.database.dao.social.SocialTopicInfoDAO;
import com.obvalin.teatalk.model.chat.ImageInfo;
import com.obvalin.teatalk.model.social.SocialTopicInfo;
import com.obvalin.teatalkavsdk.service.CoreService;

/**
 * 用于上传社交图片相关的数据
 *
 */

public class UploadSocialImageEntity extends BaseUploadEntity {

    /**
     * The topic is read again after the upload to queue the next file or to publish the topic, and
     * to report a failure.
     */
    private SocialTopicInfo mTopic;
    private int mIndex;
    /**
     * Selects both which file fields are copied and which follow-up runs after a successful
     * upload.
     */
    private int mDataType;

    public UploadSocialImageEntity(SocialTopicInfo topic, int index, int dataType) {

        this.isTemp = false;
        this.mIndex = index;
        this.mDataType = dataType;
        this.mTopic = topic;
        ImageInfo imageInfo = null;

        if (index >= 0) { // >=0，表示动态里图片index；=-1,表示视频；=-2，表示语音
            imageInfo = topic.imageInfos.get(index);
        } else if (-1 == index) {
            imageInfo = topic.videoInfo;
        } else if (-2 == index) {
            imageInfo = topic.voiceInfo;
        }

        // Types 1 and 6 take the thumbnail, types 2, 4 and 5 the full file, and type 7 the
        // forwarded message's image, which does not use imageInfo.
        if (dataType == 1) {
            this.mFileId = imageInfo.thumbId;
            this.mFilePath = imageInfo.thumbPath;
            this.mFileSize = imageInfo.thumbSize;
        } else if (dataType == 2) {
            this.mFileId = imageInfo.fileId;
            this.mFilePath = imageInfo.filePath;
            this.mFileSize = imageInfo.fileSize;
        } else if (dataType == 4) {
            this.mFileId = imageInfo.fileId;
            this.mFilePath = imageInfo.filePath;
            this.mFileSize = imageInfo.fileSize;
        } else if (dataType == 5) {
            this.mFileId = imageInfo.fileId;
            this.mFilePath = imageInfo.filePath;
            this.mFileSize = imageInfo.fileSize;
        } else if (dataType == 6) {
            this.mFileId = imageInfo.thumbId;
            this.mFilePath = imageInfo.thumbPath;
            this.mFileSize = imageInfo.thumbSize;
        } else if (dataType == 7) {
            this.mFileId = topic.messageForward.getImageId();
            this.mFilePath = topic.messageForward.getImagePath();
            // The forwarded image size is cast to int to fit mFileSize.
            this.mFileSize = (int) topic.messageForward.getImageSize();
        }
    }

    @Override
    public void onFileUploadOk() {

        super.onFileUploadOk();

        // For a topic with two images, the uploads run as index 0 type 1, index 0 type 2, index 1
        // type 1, index 1 type 2, and then the topic is published because 1 equals size minus 1.
        if (mDataType == 1) {
            CoreContext.getInstance().mCoreDispatcher.getDataTransWorker().appendSocialTopicToUpload(mTopic, mIndex, 2);
        } else if (mDataType == 2) {
            // 最后一张图片上传完成后发布动态，否则继续上传下一张
            if (mIndex == mTopic.imageInfos.size() - 1)
                new SocialContentWorker().sendRequestWithObj(SocialContentBroker.publishTopic(mTopic.visibleType, mTopic.atUserIds, mTopic.getRequestBodys()), mTopic.messageId);
            else
                CoreContext.getInstance().mCoreDispatcher.getDataTransWorker().appendSocialTopicToUpload(mTopic, mIndex + 1, 1);
        } else if (mDataType == 4) {
            // These types carry a single file, so the topic is published as soon as it lands.
            new SocialContentWorker().sendRequestWithObj(SocialContentBroker.publishTopic(mTopic.visibleType, mTopic.atUserIds, mTopic.getRequestBodys()), mTopic.messageId);
        } else if (mDataType == 5) {
            new SocialContentWorker().sendRequestWithObj(SocialContentBroker.publishTopic(mTopic.visibleType, mTopic.atUserIds, mTopic.getRequestBodys()), mTopic.messageId);
        } else if (mDataType == 7) {
            new SocialContentWorker().sendRequestWithObj(SocialContentBroker.publishTopic(mTopic.visibleType, mTopic.atUserIds, mTopic.getRequestBodys()), mTopic.messageId);
        }

    }

    @Override
    public void onUploadFailed(String reason) {

        super.onUploadFailed(reason);

        // Marks the stored topic, found by message id, as failed to send.
        SocialTopicInfoDAO.updateStatusForSendFailed(
                CoreContext.getInstance().getContext().getContentResolver(), mTopic.messageId
        );

        //通知Main UI
        Bundle extras = new Bundle();
        // The UI uses message_id to tell which topic failed.
        extras.putString("message_id", mTopic.messageId);
        CoreService.sendToMain("NOTIFY_SOCIAL_SEND_TOPIC", 1048580, extras);

    }

}
