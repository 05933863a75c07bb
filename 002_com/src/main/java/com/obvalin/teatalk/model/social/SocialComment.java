package com.obvalin.teatalk.model.social;

import com.obvalin.teatalk.model.sync.TContact;

/** A comment on a topic, optionally replying to another user. */
public class SocialComment extends BaseComment {

    private static final long serialVersionUID = 1L;

    public long from;
    public long to;
    public String content;
    public transient TContact fromContact;
    public transient TContact toContact;

    public SocialComment() {
        type = TYPE_COMMENT;
    }
}
