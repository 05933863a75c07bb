/*
 * Static helpers that build an RCSSession through its protected typed constructor and log the peer
 * id and type; the two-argument form supplies no name and a version of 0.
 */
package com.obvalin.teatalk.model.chat;

import com.obvalin.teatalk.utils.Trace;

public class SessionFactory {

    public static RCSSession createSession(long peerId, int type) {
        return createSession(peerId, null, type, 0);
    }

    public static RCSSession createSession(long peerId, String name, int type, long maxVersion) {
    	Trace.T(peerId + " " + type);
        RCSSession session = new RCSSession(peerId, type);
        if(maxVersion > 0) {
        	session.setMaxVersion(maxVersion);
        }
        return session;
    }
}
