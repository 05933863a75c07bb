package com.dalnetix.cinclient.entity;

import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;

import java.io.Serializable;

/** Conference data of a "show conference" reply: header 1 id, 2 key, 3 subject, 4 creator, 5 locked. */
public class ConfInfoEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public long confId;
    public String key;
    public String subject;
    public long creatorId;
    public boolean locked;

    public void parseFromMsg(CinMessage msg) {
        for (CinHeader h : msg.getHeaders()) {
            switch (h.getType()) {
                case 1: confId = h.getInt64(); break;
                case 2: key = h.getString(); break;
                case 3: subject = h.getString(); break;
                case 4: creatorId = h.getInt64(); break;
                case 5: locked = h.getInt64() == 1; break;
                default: break;
            }
        }
    }
}
