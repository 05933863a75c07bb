package com.obvalin.teatalk.model.social;

import java.io.Serializable;

/** Id and version of a topic in a topic list (the list only tells what changed). */
public class SocialTopic implements Serializable {

    private static final long serialVersionUID = 1L;

    public long topicId;
    public long version;
}
