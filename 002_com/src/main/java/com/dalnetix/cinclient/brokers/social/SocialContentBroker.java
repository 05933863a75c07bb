package com.dalnetix.cinclient.brokers.social;

import com.dalnetix.cinclient.brokers.BaseBroker;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

import java.util.List;

/**
 * Topic content requests, method 98 (the social method of client requests; the server pushes on 100). Events: 1 publish (header 10 visible type, 5 @user ids,
 * 23 visible/invisible user ids, bodies = topic items of {@link SocialBodyUtil}; answer header 22
 * topic id, 4 version, 3 time), 2 delete topic (header 22), 3 comment (header 22 topic, 1 replied
 * comment id, 2 reply-to user (both absent for a plain comment), body text; answer header 1
 * comment id, 3 time), 4 delete comment (header 22, 1 comment id), 5 praise (header 22; answer
 * header 1 praise id, 3 time),
 * 6 cancel praise (header 22, 1 praise id).
 */
public class SocialContentBroker {

    public static final byte METHOD = 98;
    public static final int EVENT_PUBLISH = 1;
    public static final int EVENT_DELETE_TOPIC = 2;
    public static final int EVENT_COMMENT = 3;
    public static final int EVENT_DELETE_COMMENT = 4;
    public static final int EVENT_PRAISE = 5;
    public static final int EVENT_CANCEL_PRAISE = 6;

    public static CinRequest publishTopic(int visibleType, List<Long> atUserIds, List<CinBody> bodys) {
        return publishTopic(visibleType, atUserIds, null, bodys);
    }

    public static CinRequest publishTopic(int visibleType, List<Long> atUserIds, List<Long> visibles, List<CinBody> bodys) {
        CinRequest req = BaseBroker.getRequest(METHOD, EVENT_PUBLISH);
        BaseBroker.addHeader(req, (byte) 10, visibleType);
        if (atUserIds != null) {
            for (Long id : atUserIds) {
                BaseBroker.addHeader(req, (byte) 5, id.longValue());
            }
        }
        if (visibles != null) {
            for (Long id : visibles) {
                BaseBroker.addHeader(req, (byte) 23, id.longValue());
            }
        }
        if (bodys != null) {
            req.addBodys(bodys);
        }
        return req;
    }

    public static CinRequest deleteTopic(long topicId) {
        CinRequest req = BaseBroker.getRequest(METHOD, EVENT_DELETE_TOPIC);
        BaseBroker.addHeader(req, (byte) 22, topicId);
        return req;
    }

    /** repliedId and toUserId are -1 for a comment on the topic itself. */
    public static CinRequest comment(long topicId, long repliedId, long toUserId, String content) {
        CinRequest req = BaseBroker.getRequest(METHOD, EVENT_COMMENT);
        BaseBroker.addHeader(req, (byte) 22, topicId);
        if (repliedId > 0) {
            BaseBroker.addHeader(req, (byte) 1, repliedId);
        }
        if (toUserId > 0) {
            BaseBroker.addHeader(req, (byte) 2, toUserId);
        }
        req.addBody(content == null ? "" : content);
        return req;
    }

    public static CinRequest deleteComment(long topicId, long commentId) {
        CinRequest req = BaseBroker.getRequest(METHOD, EVENT_DELETE_COMMENT);
        BaseBroker.addHeader(req, (byte) 22, topicId);
        BaseBroker.addHeader(req, (byte) 1, commentId);
        return req;
    }

    public static CinRequest praise(long topicId) {
        CinRequest req = BaseBroker.getRequest(METHOD, EVENT_PRAISE);
        BaseBroker.addHeader(req, (byte) 22, topicId);
        return req;
    }

    public static CinRequest cancelPraise(long topicId, long praiseId) {
        CinRequest req = BaseBroker.getRequest(METHOD, EVENT_CANCEL_PRAISE);
        BaseBroker.addHeader(req, (byte) 22, topicId);
        BaseBroker.addHeader(req, (byte) 1, praiseId);
        return req;
    }
}
