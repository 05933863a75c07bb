package com.obvalin.teatalk.manager;

import android.content.Context;

import com.dalnetix.cinclient.brokers.BaseBroker;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.obvalin.teatalk.application.RCSAppContext;

import java.util.List;

/**
 * UI-side online status requests, sent to the core as CIN method 15: event 4 sets my status
 * (header 1 my user id, 18 the status byte of OnlineStatus.STATUS_*), event 5 asks for the
 * statuses of users (one header 22 per user id). The core answers with NOTIFY_ONLINE_STATUS_RESULT
 * carrying the raw response (see OnlineStatusWorker).
 */
public class OnlineStatusManager {

    public static final byte METHOD = 15;
    public static final int EVENT_SET_SELF = 4;
    public static final int EVENT_QUERY = 5;

    private byte mSelfStatus;

    /** context may be null; it is not needed for sending. */
    public OnlineStatusManager(Context context) {
    }

    public void changeSelfOnlineStatus(byte status) {
        RCSAppContext app = RCSAppContext.getInstance();
        if (app.mAccount == null) {
            return;
        }
        mSelfStatus = status;
        CinRequest req = BaseBroker.getRequest(METHOD, EVENT_SET_SELF);
        BaseBroker.addHeader(req, (byte) 1, app.mAccount.userId);
        BaseBroker.addHeader(req, (byte) 18, status);
        app.getAidlManager().sendCinMessage(req);
    }

    public void getUsersOnlineStatus(List<Long> ids) {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        CinRequest req = BaseBroker.getRequest(METHOD, EVENT_QUERY);
        for (Long id : ids) {
            BaseBroker.addHeader(req, (byte) 22, id.longValue());
        }
        RCSAppContext.getInstance().getAidlManager().sendCinMessage(req);
    }

    /** The status last set through this manager (0 before any). */
    public byte getSelfStatus() {
        return mSelfStatus;
    }
}
