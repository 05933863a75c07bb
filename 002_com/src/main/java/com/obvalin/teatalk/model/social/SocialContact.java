package com.obvalin.teatalk.model.social;

import java.io.Serializable;

/** A social-circle friend (table social_contact): the user, the remark name and the cover id. */
public class SocialContact implements Serializable {

    private static final long serialVersionUID = 1L;

    public long userId;
    public String remarkName;
    public String coverId;
}
