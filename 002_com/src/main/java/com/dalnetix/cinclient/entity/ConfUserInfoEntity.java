package com.dalnetix.cinclient.entity;

import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;

import java.io.Serializable;

/**
 * One conference attendee: header 1 user id, 2 phone number, 3 state, 4 muted. In an
 * add/delete notification header 2 is the operation (1 added, 0 removed) instead.
 */
public class ConfUserInfoEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public long userId;
    public String phoneNum;
    public int state;
    public boolean muted;
    public int operation;

    public void parseFromMsg(CinMessage msg) {
        for (CinHeader h : msg.getHeaders()) {
            switch (h.getType()) {
                case 1: userId = h.getInt64(); break;
                case 2: phoneNum = h.getString(); break;
                case 3: state = (int) h.getInt64(); break;
                case 4: muted = h.getInt64() == 1; break;
                default: break;
            }
        }
    }

    public void parseUserOperationFromMsg(CinMessage msg) {
        CinHeader h = msg.getHeader((byte) 1);
        if (h != null) {
            userId = h.getInt64();
        }
        h = msg.getHeader((byte) 2);
        if (h != null) {
            operation = (int) h.getInt64();
        }
    }
}
