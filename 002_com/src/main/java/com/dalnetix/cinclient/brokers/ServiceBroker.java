package com.dalnetix.cinclient.brokers;

import com.dalnetix.cintransaction.cinmessage.CinRequest;

/**
 * Account service requests, CIN method 1: 3 do-not-disturb (header 19 on/off, 20 start,
 * 21 end), 4 message preview (header 19), 33 invitation SMS (header 2 number), 48 social-circle
 * visibility of a friend (header 2 user, header 19 limit).
 */
public class ServiceBroker {

    public static final byte METHOD = 1;
    public static final int EVENT_SET_DND = 3;
    public static final int EVENT_SET_MESSAGE_PREVIEW = 4;
    public static final int EVENT_INVITE_BY_SMS = 33;
    public static final int EVENT_SET_SOCIAL_LIMIT = 48;

    public static CinRequest setDND(boolean on, long start, long end) {
        CinRequest req = BaseBroker.getRequest(METHOD, EVENT_SET_DND);
        BaseBroker.addHeader(req, (byte) 19, on ? (byte) 1 : (byte) 0);
        BaseBroker.addHeader(req, (byte) 20, start);
        BaseBroker.addHeader(req, (byte) 21, end);
        return req;
    }

    public static CinRequest setMessagePreview(boolean show) {
        CinRequest req = BaseBroker.getRequest(METHOD, EVENT_SET_MESSAGE_PREVIEW);
        BaseBroker.addHeader(req, (byte) 19, show ? (byte) 1 : (byte) 0);
        return req;
    }

    public static CinRequest inviteBySMS(String mobileNumber) {
        CinRequest req = BaseBroker.getRequest(METHOD, EVENT_INVITE_BY_SMS);
        BaseBroker.addHeader(req, (byte) 2, mobileNumber);
        return req;
    }

    public static CinRequest setSocialLimit(long userId, int limit) {
        CinRequest req = BaseBroker.getRequest(METHOD, EVENT_SET_SOCIAL_LIMIT);
        BaseBroker.addHeader(req, (byte) 2, userId);
        BaseBroker.addHeader(req, (byte) 19, limit);
        return req;
    }
}
