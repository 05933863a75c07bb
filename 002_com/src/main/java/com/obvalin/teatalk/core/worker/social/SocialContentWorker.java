package com.obvalin.teatalk.core.worker.social;

import android.content.ContentResolver;
import android.os.Bundle;

import com.dalnetix.cinclient.brokers.BaseBroker;
import com.dalnetix.cinclient.brokers.social.SocialContentBroker;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.dalnetix.cintransaction.cinmessage.CinResponse;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.database.dao.social.SocialCommentDAO;
import com.obvalin.teatalk.database.dao.social.SocialCommentNotificationsDAO;
import com.obvalin.teatalk.database.dao.social.SocialTopicDAO;
import com.obvalin.teatalk.database.dao.social.SocialTopicInfoDAO;
import com.obvalin.teatalk.model.social.BaseComment;
import com.obvalin.teatalk.model.social.SocialComment;
import com.obvalin.teatalk.model.social.SocialPraise;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.service.CoreService;

/**
 * Sends topic content requests (events 1-6 of {@link SocialContentBroker}) and stores their
 * outcome. A publish carries the topic's local message id as state object; the UI hears
 * NOTIFY_SOCIAL_SEND_TOPIC (message_id) and, for comments and praises, NOTIFY_SOCIAL_CONTENT_RESULT
 * (event, topic_id), each with 1048579 on success and 1048580 on failure.
 */
public class SocialContentWorker extends BaseBroker {

    public static final int RESULT_OK = 1048579;
    public static final int RESULT_FAILED = 1048580;

    public SocialContentWorker() {
        init(CoreContext.getInstance().mCinClient, null);
    }

    private static ContentResolver resolver() {
        return CoreContext.getInstance().getContext().getContentResolver();
    }

    private static long selfId() {
        return CoreContext.getInstance().mActiveUser == null ? 0 : CoreContext.getInstance().mActiveUser.userId;
    }

    @Override
    public void onResponseOk(CinTransaction tran, CinResponse resp) {
        CinRequest req = tran.request();
        long topicId = getLong(req, (byte) 22);
        int event = getEvent(tran);
        switch (event) {
            case SocialContentBroker.EVENT_PUBLISH: {
                String messageId = String.valueOf(tran.getStateObject());
                long newTopicId = getLong(resp, (byte) 22);
                long version = getLong(resp, (byte) 4);
                SocialTopicInfoDAO.updateSent(resolver(), messageId, newTopicId, version, getLong(resp, (byte) 3));
                SocialTopicDAO.update(resolver(), newTopicId, version);
                Bundle b = new Bundle();
                b.putString("message_id", messageId);
                b.putLong("topic_id", newTopicId);
                CoreService.sendToMain("NOTIFY_SOCIAL_SEND_TOPIC", RESULT_OK, b);
                return;
            }
            case SocialContentBroker.EVENT_DELETE_TOPIC:
                synchronized (SocialCommentDAO.TAG) {
                    SocialTopicInfoDAO.deleteByTopicId(resolver(), topicId);
                    SocialTopicDAO.delete(resolver(), topicId);
                    SocialCommentDAO.deleteTopic(resolver(), topicId);
                    SocialCommentNotificationsDAO.deleteTopic(resolver(), topicId);
                }
                break;
            case SocialContentBroker.EVENT_COMMENT: {
                SocialComment c = new SocialComment();
                c.commentId = getLong(resp, (byte) 1);
                c.topicId = topicId;
                c.from = selfId();
                c.to = req.getHeader((byte) 2) == null ? -1 : getLong(req, (byte) 2);
                c.dateTime = resp.getHeader((byte) 3) != null ? getLong(resp, (byte) 3) : System.currentTimeMillis();
                c.content = req.getBody() == null ? "" : req.getBody().getString();
                c.isRead = true;
                synchronized (SocialCommentDAO.TAG) {
                    SocialCommentDAO.insert(resolver(), c);
                }
                break;
            }
            case SocialContentBroker.EVENT_PRAISE: {
                SocialPraise p = new SocialPraise();
                p.commentId = getLong(resp, (byte) 1);
                p.topicId = topicId;
                p.userId = selfId();
                p.dateTime = resp.getHeader((byte) 3) != null ? getLong(resp, (byte) 3) : System.currentTimeMillis();
                p.isRead = true;
                synchronized (SocialCommentDAO.TAG) {
                    SocialCommentDAO.insert(resolver(), p);
                }
                break;
            }
            case SocialContentBroker.EVENT_DELETE_COMMENT:
            case SocialContentBroker.EVENT_CANCEL_PRAISE:
                synchronized (SocialCommentDAO.TAG) {
                    SocialCommentDAO.delete(resolver(), getLong(req, (byte) 1));
                }
                break;
            default:
                break;
        }
        notifyResult(event, topicId, true);
    }

    @Override
    public void onRespNotOk(byte failedType, CinTransaction tran) {
        int event = getEvent(tran);
        Trace.F("social content failed " + event + " " + failedType);
        if (event == SocialContentBroker.EVENT_PUBLISH) {
            String messageId = String.valueOf(tran.getStateObject());
            SocialTopicInfoDAO.updateStatusForSendFailed(resolver(), messageId);
            Bundle b = new Bundle();
            b.putString("message_id", messageId);
            CoreService.sendToMain("NOTIFY_SOCIAL_SEND_TOPIC", RESULT_FAILED, b);
            return;
        }
        notifyResult(event, getLong(tran.request(), (byte) 22), false);
    }

    private static void notifyResult(int event, long topicId, boolean ok) {
        Bundle b = new Bundle();
        b.putInt("event", event);
        b.putLong("topic_id", topicId);
        CoreService.sendToMain("NOTIFY_SOCIAL_CONTENT_RESULT", ok ? RESULT_OK : RESULT_FAILED, b);
    }
}
