package com.dalnetix.cinclient.brokers;

import com.dalnetix.cintransaction.cinmessage.CinRequest;

/**
 * Favourite contacts kept on the server, CIN method 1 event 14: the answer has 21 version and one
 * body per favourite (nested message: 1 key, 2 phone).
 */
public class FavoriteContactBroker {

    public static final byte METHOD = 1;
    public static final int EVENT_DOWNLOAD = 14;

    public static CinRequest download() {
        return BaseBroker.getRequest(METHOD, EVENT_DOWNLOAD);
    }
}
