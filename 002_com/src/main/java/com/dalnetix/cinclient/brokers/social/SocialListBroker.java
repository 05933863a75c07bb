package com.dalnetix.cinclient.brokers.social;

import com.dalnetix.cinclient.brokers.BaseBroker;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

/**
 * Topic list requests, method 98 (the social method of client requests; the server pushes on 100). Event 7 list: header 6 user (0 = my timeline), 3 until
 * (time, 0 = newest), 18 count, 19 direction (0 older than until, 1 newer); the answer has one
 * body per topic: a message with header 22 topic id, 6 user id, 4 version. Event 8 one topic in
 * full: header 6 user, 22 topic, 4 known version; the answer bodies are {@link SocialBodyUtil}
 * topic, comment and praise messages.
 */
public class SocialListBroker {

    public static final byte METHOD = 98;
    public static final int EVENT_GET_LIST = 7;
    public static final int EVENT_GET_INFO = 8;

    public static CinRequest getList(long userId, long until, int count, boolean newer) {
        CinRequest req = BaseBroker.getRequest(METHOD, EVENT_GET_LIST);
        BaseBroker.addHeader(req, (byte) 6, userId);
        BaseBroker.addHeader(req, (byte) 3, until);
        BaseBroker.addHeader(req, (byte) 18, count);
        BaseBroker.addHeader(req, (byte) 19, newer ? 1 : 0);
        return req;
    }

    public static CinRequest getInfo(long userId, long topicId, long version) {
        CinRequest req = BaseBroker.getRequest(METHOD, EVENT_GET_INFO);
        BaseBroker.addHeader(req, (byte) 6, userId);
        BaseBroker.addHeader(req, (byte) 22, topicId);
        BaseBroker.addHeader(req, (byte) 4, version);
        return req;
    }
}
