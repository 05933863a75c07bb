package com.obvalin.teatalk.model.social;

import com.obvalin.teatalk.model.sync.TContact;

/** A praise (like) of a topic by a user. */
public class SocialPraise extends BaseComment {

    private static final long serialVersionUID = 1L;

    public long userId;
    public transient TContact userContact;

    public SocialPraise() {
        type = TYPE_PRAISE;
    }
}
