/*
 * Uploads the media of a social topic step by step, then publishes the topic through
 * SocialContentWorker once the last needed file is up. The index picks the media: zero or more is
 * an image in imageInfos, -1 is the video and -2 is the voice. The data type picks which of its
 * files goes up. Images chain a thumbnail then a normal file for each index in turn, while voice,
 * video and link-forward images publish right after their single upload. A failure marks the topic
 * failed in the database and notifies the main side.
 */
package com.obvalin.teatalk.core.data;

import android.os.Bundle;

import com.dalnetix.cinclient.brokers.DataUploadBroker;
import com.dalnetix.cinclient.brokers.social.SocialContentBroker;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.core.worker.social.SocialContentWorker;
import com.obvalin.teatalk.database.dao.social.SocialTopicInfoDAO;
import com.obvalin.teatalk.model.chat.ImageInfo;
import com.obvalin.teatalk.model.social.SocialTopicInfo;
import com.obvalin.teatalkavsdk.service.CoreService;

public class UploadSocialImageEntity extends UploadBaseEntity {

    private int mDataType = 2;

    private SocialTopicInfo mTopic;

    /**
     * An index into imageInfos, or -1 for the video and -2 for the voice.
     */
    private int mIndex;

    public UploadSocialImageEntity(SocialTopicInfo topic, int index, int dataType) {
        mIndex = index;
        mDataType = dataType;
        mTopic = topic;

        ImageInfo imageInfo = null;
        if (index >= 0) {
            imageInfo = topic.imageInfos.get(index);
        } else if (index == -1) {
            imageInfo = topic.videoInfo;
        } else if (index == -2) {
            imageInfo = topic.voiceInfo;
        }
        // Data type 7 reads from the topic's forward message instead of imageInfo.
        if (mDataType == 1) { // 缩略图
            mFileId = imageInfo.thumbId;
            mFilePath = imageInfo.thumbPath;
            mFileSize = imageInfo.thumbSize;
        } else if (mDataType == 2) { // 普通图
            mFileId = imageInfo.fileId;
            mFilePath = imageInfo.filePath;
            mFileSize = imageInfo.fileSize;
        } else if (mDataType == 4) { // 语音
            mFileId = imageInfo.fileId;
            mFilePath = imageInfo.filePath;
            mFileSize = imageInfo.fileSize;
        } else if (mDataType == 5) { // 视频
            mFileId = imageInfo.fileId;
            mFilePath = imageInfo.filePath;
            mFileSize = imageInfo.fileSize;
        } else if (mDataType == 6) {// 新视频缩略图
            mFileId = imageInfo.thumbId;
            mFilePath = imageInfo.thumbPath;
            mFileSize = imageInfo.thumbSize;
        } else if (mDataType == 7) {// 网址转发：网站缩略图
            mFileId = topic.messageForward.getImageId();
            mFilePath = topic.messageForward.getImagePath();
            // The long image size is narrowed to int.
            mFileSize = (int) topic.messageForward.getImageSize();
        }
    }

    public void start() {
        // Uses the two-argument broker start, with no recipient.
        sendRequest(DataUploadBroker.start(mFileId, mFileSize));
    }

    public void onFileUploadOk() {
        super.onFileUploadOk();

        // A thumbnail success queues the normal file of the same index.
        if (mDataType == 1) { // 缩略图
            // 缩略图上传成功启动普通图上传
            CoreContext.getInstance().mCoreDispatcher.getDataTransWorker().appendSocialTopicToUpload(mTopic, mIndex, 2);

        } else if (mDataType == 2) { // 普通图
            // Example with three images: indexes 0 and 1 queue the thumbnail of the next index,
            // and index 2 publishes. The topic's message id goes with the publish request.
            if (mIndex == mTopic.imageInfos.size() - 1) {
                // 发布动态
                new SocialContentWorker().sendRequestWithObj(SocialContentBroker.publishTopic(mTopic.visibleType,
                        mTopic.atUserIds, mTopic.getRequestBodys()), mTopic.messageId);
            } else {
                // 继续传下个
                CoreContext.getInstance().mCoreDispatcher.getDataTransWorker().appendSocialTopicToUpload(mTopic,
                        mIndex + 1, 1);
            }

        } else if (mDataType == 4) { // 语音
            // 发布动态
            new SocialContentWorker().sendRequestWithObj(SocialContentBroker.publishTopic(mTopic.visibleType,
                    mTopic.atUserIds, mTopic.getRequestBodys()), mTopic.messageId);

        } else if (mDataType == 5) { // 视频
            // 发布动态
            new SocialContentWorker().sendRequestWithObj(SocialContentBroker.publishTopic(mTopic.visibleType,
                    mTopic.atUserIds, mTopic.getRequestBodys()), mTopic.messageId);

        } else if (mDataType == 7) {// 网址转发：图片上传成功,开始转发.
            // Publishes with the same visibility, mentions and request bodies as the other
            // branches.
            new SocialContentWorker().sendRequestWithObj(SocialContentBroker.publishTopic(mTopic.visibleType,
                    mTopic.atUserIds, mTopic.getRequestBodys()), mTopic.messageId);

        }

    }

    @Override
    public void onUploadFailed(String uploadFileId) {
        // The failed status is stored through the app's content resolver before the main side is
        // told.
        super.onUploadFailed(uploadFileId);
        // 上传失败
        SocialTopicInfoDAO.updateStatusForSendFailed(CoreContext.getInstance().getContext().getContentResolver(),
                mTopic.messageId);

        Bundle b = new Bundle();
        b.putString("message_id", mTopic.messageId);
        // The failure is posted with code 1048580 and the topic's message id under "message_id".
        CoreService.sendToMain("NOTIFY_SOCIAL_SEND_TOPIC",
                1048580, b);

    }

    @Override
    public boolean cancel(String messageId) {
        // Social uploads cannot be cancelled, so false is always returned.
        return false;
    }

}
