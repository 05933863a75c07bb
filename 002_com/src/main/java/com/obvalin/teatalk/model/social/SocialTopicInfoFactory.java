package com.obvalin.teatalk.model.social;

import com.dalnetix.util.CinHelper;

import java.util.ArrayList;
import java.util.HashMap;

/** Creates new topics with a fresh local message id and empty lists. */
public class SocialTopicInfoFactory {

    public static SocialTopicInfo createTopic() {
        SocialTopicInfo info = new SocialTopicInfo();
        info.messageId = CinHelper.getHexUUID();
        info.dateTime = System.currentTimeMillis();
        info.status = SocialTopicInfo.STATUS_DRAFT;
        info.atUserIds = new ArrayList<Long>();
        info.commentIds = new ArrayList<SocialComment>();
        info.praiseMap = new HashMap<Long, SocialPraise>();
        return info;
    }
}
