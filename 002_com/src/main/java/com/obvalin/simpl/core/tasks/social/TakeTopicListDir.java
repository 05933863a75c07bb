package com.obvalin.simpl.core.tasks.social;

import com.dalnetix.cintransaction.CinTransaction;
import com.obvalin.teatalk.model.social.SocialTopic;

import java.util.ArrayList;

/**
 * Asks the server directly for up to count topic ids of a user newer than until and returns them
 * as long[] (newest first) without touching the stored list.
 */
public class TakeTopicListDir extends TakeTopicList {

    public TakeTopicListDir(long until, long userId, int count) {
        super(until, userId, count);
    }

    @Override
    protected boolean newer() {
        return true;
    }

    @Override
    protected void onResponseRecv(CinTransaction trans) {
        ArrayList<SocialTopic> list = parse(trans);
        long[] ids = new long[list.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = list.get(i).topicId;
        }
        mResult = ids;
    }
}
