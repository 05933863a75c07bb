package com.obvalin.teatalkavsdk;

import android.content.Context;

import com.dalnetix.cinclient.entity.MessageBase;
import com.obvalin.teatalk.model.RCSGroup;
import com.obvalin.teatalk.model.social.BaseComment;
import com.obvalin.teatalk.model.social.SocialContactNotify;
import com.obvalin.teatalk.model.social.SocialTopicInfo;
import com.obvalin.teatalk.model.sync.TContact;

/** What the notification centers need to know to word a notification: contacts, groups, topics. */
public interface ISDKNotificationContext {

    Context getContext();

    RCSGroup getMessageGroup(MessageBase message);

    TContact getMessageContact(MessageBase message);

    TContact getCommentFromContact(BaseComment comment);

    TContact getCommentToContact(BaseComment comment);

    SocialTopicInfo getTopic(BaseComment comment);

    TContact getTopicContact(SocialTopicInfo topic);

    TContact getSocialContact(SocialContactNotify contact);
}
