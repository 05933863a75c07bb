package com.obvalin.teatalk.model.social;

import com.obvalin.teatalk.model.sync.TContact;

/** A social-circle friend: a contact with a remark name and the id of the cover image. */
public class SocialContact extends TContact {

    public String remarkName;
    public String coverId;
}
