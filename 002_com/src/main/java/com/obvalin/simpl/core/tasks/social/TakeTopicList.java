package com.obvalin.simpl.core.tasks.social;

import com.dalnetix.cinclient.brokers.social.SocialListBroker;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.obvalin.simpl.core.tasks.RepeatTask;
import com.obvalin.teatalk.database.dao.social.SocialCommentDAO;
import com.obvalin.teatalk.database.dao.social.SocialCommentNotificationsDAO;
import com.obvalin.teatalk.database.dao.social.SocialTopicInfoDAO;
import com.obvalin.teatalk.database.dao.social.SocialUserTopicDAO;
import com.obvalin.teatalk.model.social.SocialTopic;

import java.util.ArrayList;

/**
 * Fetches one page (count topics older than until; until 0 = newest) of a user's topic ids (user
 * 0 = timeline) and syncs the stored list for that range: topics the server no longer lists are
 * deleted with their contents and comments. The answer is a list of messages with header 22
 * topic id, 4 version (see {@link SocialListBroker}).
 */
public class TakeTopicList extends RepeatTask {

    protected long mUntil;
    protected long mUserId;
    protected int mCount;

    public TakeTopicList(long until, long userId, int count) {
        super();
        mUntil = until;
        mUserId = userId;
        mCount = count;
    }

    protected boolean newer() {
        return false;
    }

    @Override
    protected void sendRequest(Object msg) {
        Request(SocialListBroker.getList(mUserId, mUntil, mCount, newer()));
    }

    /** The topics of the answer, in the server's (newest first) order. */
    protected ArrayList<SocialTopic> parse(CinTransaction trans) {
        ArrayList<SocialTopic> list = new ArrayList<SocialTopic>();
        for (CinBody b : trans.response().getBodys()) {
            CinMessage m = CinMessageReader.parse(b.getValue());
            if (m == null) {
                continue;
            }
            SocialTopic t = new SocialTopic();
            t.topicId = getLong(m, (byte) 22);
            t.version = getLong(m, (byte) 4);
            list.add(t);
        }
        return list;
    }

    @Override
    protected void onResponseRecv(CinTransaction trans) {
        ArrayList<SocialTopic> list = parse(trans);
        long upper = mUntil > 0 ? mUntil : -1;
        // A short page reaches the end of the list, so everything below is in range too.
        long lower = list.size() < mCount || list.isEmpty() ? 0 : list.get(list.size() - 1).topicId;
        synchronized (SocialCommentDAO.TAG) {
            ArrayList<SocialTopic> deleted = SocialUserTopicDAO.fastSync(upper, lower, mUserId, list);
            if (deleted != null && !deleted.isEmpty()) {
                long[] ids = new long[deleted.size()];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = deleted.get(i).topicId;
                    SocialTopicInfoDAO.deleteByTopicId(null, ids[i]);
                    SocialCommentDAO.deleteTopic(null, ids[i]);
                }
                SocialCommentNotificationsDAO.fastDeleteTopics(ids);
            }
        }
        mResult = null;
    }

    @Override
    protected String getToken() {
        return new StringBuffer(getClass().getSimpleName()).append(":").append(mUserId).append(":")
                .append(mUntil).append(":").append(mCount).toString();
    }
}
