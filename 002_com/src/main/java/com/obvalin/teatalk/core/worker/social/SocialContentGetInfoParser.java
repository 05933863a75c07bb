/*
 * Turns the callbacks of a SocialBodyUtil body parse into local records. A topic becomes a
 * SocialTopicInfo with image, video, voice and forward entries whose file paths point into the
 * social image directory. Comments and praises become SocialComment rows. The topic id given to
 * the constructor ties comments and praises to their topic, while topicParsed uses the id passed
 * to it. Subclasses can override onTopicParsed, which runs after the topic has been stored.
 */
package com.obvalin.teatalk.core.worker.social;

import android.content.ContentResolver;

import com.dalnetix.cinclient.brokers.social.SocialBodyUtil;
import com.dalnetix.cinclient.brokers.social.SocialPraiseEntity;
import com.dalnetix.cinclient.entity.ClientImageInfo;
import com.dalnetix.cinclient.entity.ImageTextEntity;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.config.DirectoryBuilder;
import com.obvalin.teatalk.database.dao.social.SocialCommentDAO;
import com.obvalin.teatalk.database.dao.social.SocialTopicInfoDAO;
import com.obvalin.teatalk.model.chat.ImageInfo;
import com.obvalin.teatalk.model.chat.MessageForward;
import com.obvalin.teatalk.model.chat.RCSLocation;
import com.obvalin.teatalk.model.social.SocialComment;
import com.obvalin.teatalk.model.social.SocialTopicInfo;
import com.obvalin.teatalk.model.social.SocialTopicInfoFactory;

import java.util.ArrayList;
import java.util.List;

public class SocialContentGetInfoParser implements SocialBodyUtil.SocialBodyParseListener {
    /**
     * This id is stamped on every comment and praise; it does not set the topic's own id.
     */
    private long mTopicId;

    public SocialContentGetInfoParser(long id) {
        mTopicId = id;
    }

    @Override
    public void topicParsed(long topicId, long userId, List<Long> atFriendIdList, long dataTime,
                            String content, List<ClientImageInfo> imageIdList, RCSLocation location, long version,
                            ClientImageInfo videoId, ClientImageInfo voiceId, ImageTextEntity messageForward) {
        SocialTopicInfo info = SocialTopicInfoFactory.createTopic();
        info.topicId = topicId;
        info.userId = userId;
        info.atUserIds = atFriendIdList;
        info.dateTime = dataTime;
        info.content = content;
        info.version = version;
        info.status = 2;
        // imageInfos is always a list, empty when no images were parsed. SocialAidlHandler relies
        // on this when it checks for images before video, voice and forward.
        info.imageInfos = new ArrayList<>();
        if (imageIdList != null && !imageIdList.isEmpty()) {
            for (ClientImageInfo imageInfo : imageIdList) {
                ImageInfo record = new ImageInfo(imageInfo.getFileId(), imageInfo.getFileSize(), imageInfo.getThumbId(), imageInfo.getThumbSize());
                // Local paths are built as the directory plus the id plus a fixed extension. For
                // example, a file id "abc" maps to DIR_SOCIAL_IMG + "abc.jpg".
                record.filePath = DirectoryBuilder.DIR_SOCIAL_IMG + imageInfo.getFileId() + ".jpg";
                record.thumbPath = DirectoryBuilder.DIR_SOCIAL_IMG + imageInfo.getThumbId() + ".jpg";
                info.imageInfos.add(record);
            }
        }
        if (videoId != null) {
            ImageInfo record = new ImageInfo(videoId.getFileId(), videoId.getFileSize(), videoId.getThumbId(), videoId.getThumbSize());
            // A video keeps its file as ".MP4" and its thumbnail as ".jpg".
            record.filePath = DirectoryBuilder.DIR_SOCIAL_IMG + videoId.getFileId() + ".MP4";
            record.thumbPath = DirectoryBuilder.DIR_SOCIAL_IMG + videoId.getThumbId() + ".jpg";
            info.videoInfo = record;
        }
        if (messageForward != null) {
            MessageForward forward = new MessageForward();
            forward.setTitle(messageForward.getTitle());
            forward.setImageId(messageForward.getImageId());
            forward.setImageSize(messageForward.getImageSize());
            forward.setImagePath(DirectoryBuilder.DIR_SOCIAL_IMG + messageForward.getImageId() + ".jpg");
            forward.setUrl(messageForward.getUrl());
            forward.setDescription(messageForward.getDescription());
            forward.setMessageId(messageForward.getMessageId());
            forward.setImagetextType(messageForward.getImagetextType());
            info.messageForward = forward;
        }
        if (voiceId != null) {
            ImageInfo record = new ImageInfo(voiceId.getFileId(), voiceId.getFileSize(), voiceId.getThumbId(), voiceId.getThumbSize());
            // A voice entry gets only a file path with the ".amr" extension; no thumbnail path is
            // set.
            record.filePath = DirectoryBuilder.DIR_SOCIAL_IMG + voiceId.getFileId() + ".amr";
            info.voiceInfo = record;
        }

        // A missing location is replaced by an empty RCSLocation, so a stored topic never has a
        // null location.
        if(location != null){
            info.location = location;
        }else{
            info.location = new RCSLocation();
        }

        ContentResolver resolver = CoreContext.getInstance().getContext().getContentResolver();
        // The topic is written before the hook runs, so an override of onTopicParsed sees data
        // that is already stored.
        SocialTopicInfoDAO.insertOrUpdateContent(resolver, info);
        onTopicParsed(info);
    }

    protected void onTopicParsed(SocialTopicInfo info) {

    }

    @Override
    public void commentParsed(long commentId, long fromUserId, long toUserId, long dateTime,
                              String content) {
        SocialComment comment = new SocialComment();
        comment.commentId = commentId;
        comment.from = fromUserId;
        comment.to = toUserId;
        comment.dateTime = dateTime;
        comment.content = content;
        // The comment is filed under the constructor's topic id and marked read before insertion.
        comment.topicId = mTopicId;
        comment.isRead = true;
        ContentResolver resolver = CoreContext.getInstance().getContext().getContentResolver();
        SocialCommentDAO.insert(resolver, comment);
    }

    @Override
    public void praiseParsed(int praiseId, List<SocialPraiseEntity> clientSocialPraiseEntityList) {
        // Each praise is inserted under mTopicId. An empty list writes nothing.
        for (SocialPraiseEntity praiseEntity : clientSocialPraiseEntityList) {
            ContentResolver resolver = CoreContext.getInstance().getContext().getContentResolver();
            SocialCommentDAO.insertPraise(resolver, mTopicId, praiseEntity);
        }
    }

}
