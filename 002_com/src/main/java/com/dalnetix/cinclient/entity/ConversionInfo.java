package com.dalnetix.cinclient.entity;

import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;

/**
 * Offline-message count of one conversation, from the history reply: header 1 peer id,
 * header 2 unread count.
 */
public class ConversionInfo {

    public long peerId;
    public long unreadCount;
    /** Sequence of the last message the peer has read (from a read-receipt body). */
    public long lastReadMessageTimestamp;
    public boolean isPublicEmail;

    public void parseFromMsg(CinMessage msg) {
        CinHeader h = msg.getHeader((byte) 1);
        if (h != null) {
            peerId = h.getInt64();
        }
        h = msg.getHeader((byte) 2);
        if (h != null) {
            unreadCount = h.getInt64();
        }
    }
}
