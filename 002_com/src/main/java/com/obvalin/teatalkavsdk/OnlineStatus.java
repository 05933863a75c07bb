/*
 * Eagerly created singleton that forwards a change to the user's own online status, and a status
 * query for a list of user ids, to the app context's online status manager. The byte constants
 * name the status values.
 */
package com.obvalin.teatalkavsdk;

import com.obvalin.teatalk.application.RCSAppContext;

import java.util.List;

public class OnlineStatus {
    private static OnlineStatus mInstance = new OnlineStatus();

    public static final byte STATUS_NONE = 0;
    public static final byte STATUS_ONLINE = 1;
    public static final byte STATUS_OFFLINE = 2;
    public static final byte STATUS_NORMAL = 3;
    public static final byte STATUS_BUSY = 4;
    public static final byte STATUS_AWAY = 5;

    private OnlineStatus() {
    }

    public static OnlineStatus inst() {
        return mInstance;
    }

    /**
     * The byte is passed on unchecked, so values outside the constants' range of 0 to 5 also reach
     * the manager.
     */
    public void changeSelfOnlineStatus(byte status) {
            RCSAppContext.getInstance().getOnlineStatusManager().changeSelfOnlineStatus(status);
    }

    public void getUsersOnlineStatus(List<Long> ids){
            RCSAppContext.getInstance().getOnlineStatusManager().getUsersOnlineStatus(ids);
    }

}
