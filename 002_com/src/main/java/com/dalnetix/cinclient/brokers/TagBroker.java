package com.dalnetix.cinclient.brokers;

import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.obvalin.teatalk.model.TagOperate;

import java.util.List;

/**
 * Contact tag requests, CIN method 1: 65 create (header 7 name, 22 members), 66 delete,
 * 67 rename (header 7), 68 add/remove members (one body per change: header 1 tag, 2 user,
 * 3 operation), 69 list. Header 1 is the user, 21 the tag id. The list answer has one body per
 * tag (header 21 id, 7 name, 22 members).
 */
public class TagBroker {

    public static final byte METHOD = 1;
    public static final int EVENT_CREATE = 65;
    public static final int EVENT_DELETE = 66;
    public static final int EVENT_RENAME = 67;
    public static final int EVENT_OPERATE_USER = 68;
    public static final int EVENT_LIST = 69;

    private static CinRequest request(int event, long userId) {
        CinRequest req = BaseBroker.getRequest(METHOD, event);
        BaseBroker.addHeader(req, (byte) 1, userId);
        return req;
    }

    public static CinRequest createTag(String name, long userId, List<Long> members) {
        CinRequest req = request(EVENT_CREATE, userId);
        BaseBroker.addHeader(req, (byte) 7, name);
        if (members != null) {
            for (Long id : members) {
                BaseBroker.addHeader(req, (byte) 22, id.longValue());
            }
        }
        return req;
    }

    public static CinRequest deleteTag(long tagId, long userId) {
        CinRequest req = request(EVENT_DELETE, userId);
        BaseBroker.addHeader(req, (byte) 21, tagId);
        return req;
    }

    public static CinRequest modifyTagName(String name, long tagId, long userId) {
        CinRequest req = request(EVENT_RENAME, userId);
        BaseBroker.addHeader(req, (byte) 21, tagId);
        BaseBroker.addHeader(req, (byte) 7, name);
        return req;
    }

    public static CinRequest operateTagUser(long userId, List<TagOperate> operates) {
        CinRequest req = request(EVENT_OPERATE_USER, userId);
        for (TagOperate op : operates) {
            CinMessage m = new CinMessage(METHOD);
            BaseBroker.addHeader(m, (byte) 1, op.getTagId());
            BaseBroker.addHeader(m, (byte) 2, op.getUserId());
            BaseBroker.addHeader(m, (byte) 3, op.getOperate());
            BaseBroker.addHeader(m, (byte) 4, op.getTagName());
            req.addBody(m.toBytes());
        }
        return req;
    }

    public static CinRequest getTagList(long userId) {
        return request(EVENT_LIST, userId);
    }
}
