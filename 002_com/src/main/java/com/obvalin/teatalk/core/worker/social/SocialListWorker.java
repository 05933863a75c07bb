package com.obvalin.teatalk.core.worker.social;

import android.content.ContentValues;
import android.os.Bundle;

import com.dalnetix.cinclient.brokers.BaseBroker;
import com.dalnetix.cinclient.brokers.social.SocialBodyUtil;
import com.dalnetix.cinclient.brokers.social.SocialListBroker;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.dalnetix.cintransaction.cinmessage.CinResponse;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.database.dao.social.SocialCommentDAO;
import com.obvalin.teatalk.database.dao.social.SocialTopicDAO;
import com.obvalin.teatalk.database.table.social.SocialUserTopicTable;
import com.obvalin.teatalkavsdk.content.InnerProvider;
import com.obvalin.teatalkavsdk.service.CoreService;

/**
 * Topic list / topic detail requests sent from the UI (events 7, 8 of {@link SocialListBroker}).
 * A list answer is stored as topic ids with versions (timeline when no user is given, else that
 * user's list); a detail answer is parsed into the topic, comment and praise tables. The UI hears
 * NOTIFY_SOCIAL_LIST_RESULT (event, user_id, topic_id, count) with 1048579 / 1048580.
 */
public class SocialListWorker extends BaseBroker {

    public SocialListWorker() {
        init(CoreContext.getInstance().mCinClient, null);
    }

    @Override
    public void onResponseOk(CinTransaction tran, CinResponse resp) {
        CinRequest req = tran.request();
        long userId = getLong(req, (byte) 6);
        long topicId = getLong(req, (byte) 22);
        int count = 0;
        if (getEvent(tran) == SocialListBroker.EVENT_GET_INFO) {
            synchronized (SocialCommentDAO.TAG) {
                SocialBodyUtil.parseSocialBody(resp.getBodys(), new SocialContentGetInfoParser(topicId));
            }
            count = resp.getBodys().size();
        } else {
            for (CinBody b : resp.getBodys()) {
                CinMessage m = CinMessageReader.parse(b.getValue());
                if (m == null) {
                    continue;
                }
                long id = getLong(m, (byte) 22);
                long version = getLong(m, (byte) 4);
                long owner = getLong(m, (byte) 6);
                if (userId <= 0) {
                    SocialTopicDAO.update(null, id, version);
                } else {
                    ContentValues v = new ContentValues();
                    v.put("topic_version", version);
                    String[] args = new String[]{String.valueOf(id), String.valueOf(owner)};
                    if (InnerProvider.update(SocialUserTopicTable.CONTENT_URI, v, "topic_id=? AND user_id=?", args) <= 0) {
                        v.put("topic_id", id);
                        v.put("user_id", owner);
                        InnerProvider.insert(SocialUserTopicTable.CONTENT_URI, v);
                    }
                }
                count++;
            }
        }
        notifyResult(tran, true, count);
    }

    @Override
    public void onRespNotOk(byte failedType, CinTransaction tran) {
        notifyResult(tran, false, 0);
    }

    private static void notifyResult(CinTransaction tran, boolean ok, int count) {
        Bundle b = new Bundle();
        b.putInt("event", getEvent(tran));
        b.putLong("user_id", getLong(tran.request(), (byte) 6));
        b.putLong("topic_id", getLong(tran.request(), (byte) 22));
        b.putInt("count", count);
        CoreService.sendToMain("NOTIFY_SOCIAL_LIST_RESULT", ok ? 1048579 : 1048580, b);
    }
}
