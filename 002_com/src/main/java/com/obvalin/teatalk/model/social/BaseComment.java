package com.obvalin.teatalk.model.social;

import java.io.Serializable;

/**
 * A reaction to a social topic as stored in the comment table: type 2 comment, 3 praise, other
 * values an @-mention.
 */
public class BaseComment implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int TYPE_AT = 1;
    public static final int TYPE_COMMENT = 2;
    public static final int TYPE_PRAISE = 3;

    public int type;
    public long commentId;
    public long topicId;
    public long dateTime;
    /** True when it came with a server notification (not loaded with a topic). */
    public boolean isFromServer;
    public boolean isRead;
}
