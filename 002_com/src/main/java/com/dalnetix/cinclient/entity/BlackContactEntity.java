package com.dalnetix.cinclient.entity;

import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;

/**
 * A black-listed contact. Its body is a nested message (method 1) with headers 1 user id,
 * 2 phone number and 3 name.
 */
public class BlackContactEntity {

    public long userId;
    public String phoneNum;
    public String name;

    public static CinBody buildBlackListBody(long userId, String name, String phoneNum) {
        CinMessage msg = new CinMessage((byte) 1);
        msg.addHeader(new CinHeader((byte) 1, userId));
        if (phoneNum != null) {
            msg.addHeader(new CinHeader((byte) 2, phoneNum));
        }
        if (name != null) {
            msg.addHeader(new CinHeader((byte) 3, name));
        }
        return new CinBody(msg.toBytes());
    }

    public CinBody toBody() {
        return buildBlackListBody(userId, name, phoneNum);
    }

    public void parseFromMsg(CinMessage msg) {
        for (CinHeader h : msg.getHeaders()) {
            switch (h.getType()) {
                case 1:
                    userId = h.getInt64();
                    break;
                case 2:
                    phoneNum = h.getString();
                    break;
                case 3:
                    name = h.getString();
                    break;
                default:
                    break;
            }
        }
    }
}
