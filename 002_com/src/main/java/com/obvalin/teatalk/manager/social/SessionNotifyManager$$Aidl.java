/*
 * Carries SessionNotifyManager.getNotify over the AIDL bridge: getNotify packs peerId into a
 * Bundle and asks the AIDL manager by class and method name, and simpleAidlDispatcher runs the
 * real lookup and returns it under "result".
 */
package com.obvalin.teatalk.manager.social;

import android.os.Bundle;

import com.obvalin.teatalk.application.RCSAppContext;

public class SessionNotifyManager$$Aidl {

    private static Bundle simpleAidlDispatcher(String method, Bundle data) {
        Bundle result = new Bundle();
        // A method name other than "getNotify" gets back an empty Bundle.
        switch (method) {
            case "getNotify":
                result.putBoolean("result", SessionNotifyManager.getNotify((Long) data.get("peerId")));
                break;
        }
        return result;
    }

    public static boolean getNotify(long peerId) {
        Bundle data = new Bundle();
        data.putLong("peerId", peerId);
        return RCSAppContext.getInstance().getAidlManager().getBooleanByAidl(SessionNotifyManager$$Aidl.class.getName(), "getNotify", data);
    }
}
