package com.dalnetix.cinclient.brokers.social;

import com.dalnetix.cinclient.brokers.BaseBroker;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

/**
 * Cover image requests, method 98 (the social method of client requests; the server pushes on 100). Event 9 set my cover: header 7 file id, 19 file size.
 * Event 10 get a user's cover: header 6 user; the answer has header 7 file id and 19 size (no
 * header 7 = no cover).
 */
public class SocialCoverBroker {

    public static final byte METHOD = 98;
    public static final int EVENT_SET_COVER = 9;
    public static final int EVENT_GET_COVER = 10;

    public static CinRequest setCover(String fileId, int fileSize) {
        CinRequest req = BaseBroker.getRequest(METHOD, EVENT_SET_COVER);
        BaseBroker.addHeader(req, (byte) 7, fileId);
        BaseBroker.addHeader(req, (byte) 19, fileSize);
        return req;
    }

    public static CinRequest getCover(long userId) {
        CinRequest req = BaseBroker.getRequest(METHOD, EVENT_GET_COVER);
        BaseBroker.addHeader(req, (byte) 6, userId);
        return req;
    }
}
