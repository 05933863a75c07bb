package com.obvalin.teatalkavsdk;

import com.obvalin.teatalk.application.RCSAppContext;

/**
 * Facade of the organize notices, set up by SDKApp when the profile enables organizes: it makes
 * sure the UI-side notice manager exists.
 */
public class OrgNotifys {

    private static OrgNotifys sInstance;

    private OrgNotifys() {
        RCSAppContext.getInstance().getOrgNotifyManager();
    }

    public static synchronized void initialize() {
        if (sInstance == null) {
            sInstance = new OrgNotifys();
        }
    }
}
