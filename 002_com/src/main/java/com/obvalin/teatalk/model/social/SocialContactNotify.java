package com.obvalin.teatalk.model.social;

import com.obvalin.teatalk.model.sync.TContact;

import java.io.Serializable;

/** A friend-request notice in the social circle. */
public class SocialContactNotify implements Serializable {

    private static final long serialVersionUID = 1L;

    public long fromId;
    public long dateTime;
    public TContact rcsContact;
}
