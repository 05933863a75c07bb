package com.obvalin.teatalk.core.worker;

import android.os.Bundle;

import com.dalnetix.cinclient.brokers.BaseBroker;
import com.dalnetix.cinclient.brokers.TagBroker;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinResponse;
import com.dalnetix.util.CinHelper;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.database.dao.TagDAO;
import com.obvalin.teatalk.database.dao.TagMappingDAO;
import com.obvalin.teatalk.model.RCSTag;
import com.obvalin.teatalkavsdk.service.CoreService;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the tag requests (method 1, events 65-69) and keeps the tag tables in step with the
 * answers; the UI hears NOTIFY_TAG_LIST_REFRESH / _CREATED / _DELETE / _UPDATE with "tag_id".
 */
public class TagWorker extends BaseBroker {

    /** Told when a tag list request has been answered. */
    public interface ITagListWatcher {
        void onTagListResult(boolean result);
    }

    private ITagListWatcher mWatcher;

    public TagWorker() {
        init(CoreContext.getInstance().mCinClient, null);
    }

    public void sendMessage(CinMessage message) {
        sendRequest((com.dalnetix.cintransaction.cinmessage.CinRequest) message);
    }

    public void setTagListWatcher(ITagListWatcher watcher) {
        mWatcher = watcher;
    }

    private static Bundle tag(long tagId) {
        Bundle b = new Bundle();
        b.putLong("tag_id", tagId);
        return b;
    }

    private static List<Long> members(CinMessage m) {
        List<Long> ids = new ArrayList<Long>();
        for (CinHeader h : m.getHeaders((byte) 22)) {
            ids.add(h.getInt64());
        }
        return ids;
    }

    @Override
    public void onResponseOk(CinTransaction tran, CinResponse resp) {
        switch (getEvent(tran)) {
            case TagBroker.EVENT_LIST: {
                List<RCSTag> tags = new ArrayList<RCSTag>();
                for (CinBody body : resp.getBodys()) {
                    CinMessage m = CinHelper.parseMsgFromBody(body);
                    RCSTag t = new RCSTag();
                    t.tagId = getLong(m, (byte) 21);
                    t.tagName = getString(m, (byte) 7);
                    t.userIds = members(m);
                    tags.add(t);
                }
                TagDAO.replaceAll(tags);
                CoreService.sendToMain("NOTIFY_TAG_LIST_REFRESH", 1048579);
                if (mWatcher != null) {
                    mWatcher.onTagListResult(true);
                }
                break;
            }
            case TagBroker.EVENT_CREATE: {
                RCSTag t = new RCSTag();
                t.tagId = getLong(resp, (byte) 21);
                t.tagName = getString(tran.request(), (byte) 7);
                t.userIds = members(tran.request());
                TagDAO.insert(t);
                CoreService.sendToMain("NOTIFY_TAG_CREATED", 1048579, tag(t.tagId));
                break;
            }
            case TagBroker.EVENT_DELETE: {
                long tagId = getLong(tran.request(), (byte) 21);
                TagDAO.delete(tagId);
                CoreService.sendToMain("NOTIFY_TAG_DELETE", 1048579, tag(tagId));
                break;
            }
            case TagBroker.EVENT_RENAME: {
                long tagId = getLong(tran.request(), (byte) 21);
                TagDAO.rename(tagId, getString(tran.request(), (byte) 7));
                CoreService.sendToMain("NOTIFY_TAG_UPDATE", 1048579, tag(tagId));
                break;
            }
            case TagBroker.EVENT_OPERATE_USER: {
                for (CinBody body : tran.request().getBodys()) {
                    CinMessage m = CinHelper.parseMsgFromBody(body);
                    long tagId = getLong(m, (byte) 1);
                    long userId = getLong(m, (byte) 2);
                    if (getLong(m, (byte) 3) == 2) {
                        TagMappingDAO.remove(tagId, userId);
                    } else {
                        TagMappingDAO.add(tagId, userId);
                    }
                    CoreService.sendToMain("NOTIFY_TAG_UPDATE", 1048579, tag(tagId));
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onRespNotOk(byte failedType, CinTransaction tran) {
        long tagId = getLong(tran.request(), (byte) 21);
        switch (getEvent(tran)) {
            case TagBroker.EVENT_LIST:
                CoreService.sendToMain("NOTIFY_TAG_LIST_REFRESH", 1048580);
                if (mWatcher != null) {
                    mWatcher.onTagListResult(false);
                }
                break;
            case TagBroker.EVENT_CREATE:
                CoreService.sendToMain("NOTIFY_TAG_CREATED", 1048580, tag(tagId));
                break;
            case TagBroker.EVENT_DELETE:
                CoreService.sendToMain("NOTIFY_TAG_DELETE", 1048580, tag(tagId));
                break;
            case TagBroker.EVENT_OPERATE_USER:
                for (CinBody body : tran.request().getBodys()) {
                    CinMessage m = CinHelper.parseMsgFromBody(body);
                    CoreService.sendToMain("NOTIFY_TAG_UPDATE", 1048580, tag(getLong(m, (byte) 1)));
                }
                break;
            default:
                CoreService.sendToMain("NOTIFY_TAG_UPDATE", 1048580, tag(tagId));
                break;
        }
    }
}
