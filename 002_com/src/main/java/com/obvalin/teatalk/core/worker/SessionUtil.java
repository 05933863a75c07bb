package com.obvalin.teatalk.core.worker;

import android.content.ContentResolver;

import com.obvalin.teatalk.database.dao.SessionDAO;
import com.obvalin.teatalk.model.chat.RCSSession;

/** Session lookups of the core workers. */
public class SessionUtil {

    /** The stored session with this peer (user, group, organize or notice id), or null. */
    public static RCSSession findSession(ContentResolver resolver, long peerId) {
        return SessionDAO.getSession(resolver, peerId);
    }
}
