package com.obvalin.teatalk.model.social;

import com.obvalin.teatalk.model.sync.TContact;

/** A mention of this user in a topic. */
public class SocialAt extends BaseComment {

    private static final long serialVersionUID = 1L;

    public long userId;
    public TContact userContact;

    public SocialAt() {
        type = TYPE_AT;
    }
}
