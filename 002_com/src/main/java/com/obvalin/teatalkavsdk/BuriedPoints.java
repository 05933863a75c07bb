package com.obvalin.teatalkavsdk;

import com.obvalin.teatalk.application.RCSAppContext;

/**
 * Records usage events of the UI (sharing a card, a group, a public account...) in the core's
 * event table. Created by SDKApp when the profile enables it.
 */
public class BuriedPoints {

    private static BuriedPoints sInstance;

    public static synchronized void initialize() {
        if (sInstance == null) {
            sInstance = new BuriedPoints();
        }
    }

    public static BuriedPoints inst() {
        initialize();
        return sInstance;
    }

    /**
     * One event: its type, the user's phone and id, the object concerned (public account, group
     * or message id) and the peer of the session.
     */
    public void updateBuriedPointPublic(int type, String phone, long userId, String objectId, String peerId) {
        long now = System.currentTimeMillis();
        long peer = 0;
        try {
            peer = peerId == null ? 0 : Long.parseLong(peerId);
        } catch (NumberFormatException ignored) {
        }
        String extra = "phone=" + (phone == null ? "" : phone) + ";user=" + userId + ";object="
                + (objectId == null ? "" : objectId);
        RCSAppContext.getInstance().getAidlManager().updateBuriedPoint("public_" + type, now, peer, 0, 0, type, 0, now, extra);
    }
}
