package com.obvalin.teatalk.manager.social;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.dalnetix.cinclient.brokers.social.SocialContentBroker;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.config.DirectoryBuilder;
import com.obvalin.teatalk.core.worker.social.SocialAidlHandler;
import com.obvalin.teatalk.database.dao.social.SocialTopicInfoDAO;
import com.obvalin.teatalk.model.PictureInfo;
import com.obvalin.teatalk.model.chat.ImageInfo;
import com.obvalin.teatalk.model.chat.MessageForward;
import com.obvalin.teatalk.model.chat.RCSLocation;
import com.obvalin.teatalk.model.social.BaseComment;
import com.obvalin.teatalk.model.social.SocialComment;
import com.obvalin.teatalk.model.social.SocialPraise;
import com.obvalin.teatalk.model.social.SocialTopicInfo;
import com.obvalin.teatalk.model.social.SocialTopicInfoFactory;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.SocialCircles;

import java.util.ArrayList;
import java.util.List;

/**
 * UI-process side of the social circle: builds topics, stores them through the core process and
 * asks the core (CIN method 98 over AIDL) to upload their files and publish them; comments,
 * praises and deletions are sent as {@link SocialContentBroker} requests. Notification lists
 * come from the core's social_comment_notify table.
 */
public class SocialContentManager {

    private static final byte SOCIAL_METHOD = 98;

    private final ContentResolver mResolver;

    public SocialContentManager(ContentResolver resolver) {
        mResolver = resolver;
    }

    private static long selfId() {
        RCSAppContext app = RCSAppContext.getInstance();
        return app.mAccount == null ? 0 : app.mAccount.userId;
    }

    private SocialTopicInfo newTopic(String content, RCSLocation location, List<Long> remind, int type, List<Long> visibles) {
        SocialTopicInfo info = SocialTopicInfoFactory.createTopic();
        info.userId = selfId();
        info.content = content;
        info.location = location == null ? new RCSLocation() : location;
        if (remind != null) {
            info.atUserIds.addAll(remind);
        }
        info.visibleType = type;
        info.visibleUserIds = visibles;
        info.imageInfos = new ArrayList<ImageInfo>();
        return info;
    }

    /** Stores the topic as sending and asks the core to upload and publish it. */
    private String publish(SocialTopicInfo info) {
        info.status = SocialTopicInfo.STATUS_SENDING;
        RCSAppContext.getInstance().getAidlManager().insertSTIDAO(SocialTopicInfoDAO.toValues(info));
        CinMessage msg = new CinMessage(SOCIAL_METHOD);
        msg.addHeader(new CinHeader((byte) 10, SocialAidlHandler.EVENT_SEND_TOPIC));
        msg.addHeader(new CinHeader((byte) 5, info.messageId));
        RCSAppContext.getInstance().getAidlManager().sendCinMessage(msg);
        return info.messageId;
    }

    /** A topic with pictures (each compressed with a thumbnail into the social directory). */
    public String sendTopic(String content, RCSLocation location, List<Long> remind, List<PictureInfo> paths,
                            int type, List<Long> visibles) {
        SocialTopicInfo info = newTopic(content, location, remind, type, visibles);
        if (paths != null) {
            for (PictureInfo p : paths) {
                info.imageInfos.add(new ImageInfo(RCSAppContext.getInstance().getContext(), p, DirectoryBuilder.DIR_SOCIAL_IMG));
            }
        }
        return publish(info);
    }

    /** A topic with one video (the file stays where it is; a thumbnail frame is written). */
    public String sendTopic(String content, RCSLocation location, List<Long> remind, PictureInfo video,
                            int type, List<Long> visibles) {
        SocialTopicInfo info = newTopic(content, location, remind, type, visibles);
        if (video != null) {
            info.videoInfo = new ImageInfo(video, RCSAppContext.getInstance().getContext(), DirectoryBuilder.DIR_SOCIAL_IMG);
        }
        return publish(info);
    }

    /** A topic forwarding an article. */
    public String sendTopic(String content, RCSLocation location, List<Long> remind, MessageForward forward,
                            int type, List<Long> visibles) {
        SocialTopicInfo info = newTopic(content, location, remind, type, visibles);
        info.messageForward = forward;
        return publish(info);
    }

    /** A text topic, or a voice topic when voicePath is given (size in bytes). */
    public String sendTopic(String content, RCSLocation location, List<Long> remind, int type, List<Long> visibles,
                            String voicePath, int size) {
        SocialTopicInfo info = newTopic(content, location, remind, type, visibles);
        if (voicePath != null && voicePath.length() > 0) {
            info.voiceInfo = new ImageInfo(voicePath, size, RCSAppContext.getInstance().getContext());
        }
        return publish(info);
    }

    /** Sends an unsent topic again under the same message id. */
    public void resendTopic(SocialTopicInfo info) {
        RCSAppContext.getInstance().getAidlManager().deleteSTIDAO("topic_msg_id='" + info.messageId.replace("'", "''") + "'");
        publish(info);
    }

    /** Deletes a published topic on the server (the core drops it on success) or a local draft. */
    public void deleteTopic(SocialTopicInfo info) {
        if (info.topicId > 0) {
            RCSAppContext.getInstance().getAidlManager().sendCinMessage(SocialContentBroker.deleteTopic(info.topicId));
        } else if (info.messageId != null) {
            RCSAppContext.getInstance().getAidlManager().deleteSTIDAO("topic_msg_id='" + info.messageId.replace("'", "''") + "'");
        }
    }

    public void sendComment(long topicId, long repliedId, long toUserId, String content) {
        RCSAppContext.getInstance().getAidlManager().sendCinMessage(
                SocialContentBroker.comment(topicId, repliedId, toUserId, content));
    }

    public void deleteComment(SocialComment comment) {
        RCSAppContext.getInstance().getAidlManager().sendCinMessage(
                SocialContentBroker.deleteComment(comment.topicId, comment.commentId));
    }

    public void sendPraise(long topicId) {
        RCSAppContext.getInstance().getAidlManager().sendCinMessage(SocialContentBroker.praise(topicId));
    }

    public void deletePraise(SocialPraise praise) {
        RCSAppContext.getInstance().getAidlManager().sendCinMessage(
                SocialContentBroker.cancelPraise(praise.topicId, praise.commentId));
    }

    public void clearNewTopicArriveFlag() {
        RCSAppContext.getInstance().getSettingManager().getUserSetting().setNewTopic(false);
    }

    public int getUnreadCommentNotifyCount() {
        return RCSAppContext.getInstance().getAidlManager().getUnreadCommentCount();
    }

    public void readCommentNotify() {
        RCSAppContext.getInstance().getAidlManager().readAllSCDAO();
    }

    /** topicId 0 marks every notification read; otherwise the topic's notifications are removed. */
    public void clearCommentNotify(long topicId) {
        if (topicId == 0) {
            readCommentNotify();
        } else {
            RCSAppContext.getInstance().getAidlManager().fastDeleteTopicsSocialNotificationsDAO(new long[]{topicId});
        }
    }

    /**
     * Loads the unread notifications (newest first) off the UI thread and hands them to the result
     * on the main handler; with clear they are marked read afterwards.
     */
    public void getUnreadCommentNotifys(final boolean clear, final SocialCircles.GetUnreadSocialResult result) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<BaseComment> list = new ArrayList<BaseComment>();
                List<ContentValues> rows = RCSAppContext.getInstance().getAidlManager().getUnreadCommentsPackedNotify(true);
                if (rows != null) {
                    for (ContentValues v : rows) {
                        list.add(toComment(v));
                    }
                }
                if (clear) {
                    readCommentNotify();
                }
                Trace.T(list.size());
                RCSAppContext.getInstance().mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        result.onGetUnreadSocialResult(list);
                    }
                });
            }
        }, "social-notify").start();
    }

    private static long asLong(ContentValues v, String key) {
        Long l = v.getAsLong(key);
        return l == null ? 0 : l.longValue();
    }

    static BaseComment toComment(ContentValues v) {
        Integer typeValue = v.getAsInteger("comment_type");
        int type = typeValue == null ? BaseComment.TYPE_COMMENT : typeValue.intValue();
        BaseComment item;
        if (type == BaseComment.TYPE_PRAISE) {
            SocialPraise p = new SocialPraise();
            p.userId = asLong(v, "from_id");
            item = p;
        } else {
            SocialComment c = new SocialComment();
            c.from = asLong(v, "from_id");
            c.to = asLong(v, "to_id");
            c.content = v.getAsString("comment_content");
            item = c;
        }
        item.type = type;
        item.commentId = asLong(v, "comment_id");
        item.topicId = asLong(v, "topic_id");
        item.dateTime = asLong(v, "comment_time");
        item.isRead = asLong(v, "is_read") != 0;
        item.isFromServer = true;
        return item;
    }
}
