/*
 * Sends MessageDAO.createTable across the AIDL manager under this class's name. The dispatcher on
 * the receiving side runs MessageDAO.createTable with the "sessionId" taken from the Bundle.
 */
package com.obvalin.teatalk.database.dao;

import android.os.Bundle;

import com.obvalin.teatalk.application.RCSAppContext;

public class MessageDAO$$Aidl {

    /**
     * 分发通过AIDL转发过来的调用
     */
    private static Bundle simpleAidlDispatcher(String method, Bundle params) {
        Bundle result = new Bundle();
        // Any other method name returns an empty Bundle.
        if ("createTable".equals(method)) {
            MessageDAO.createTable((String) params.get("sessionId"));
        }
        return result;
    }

    public static void createTable(String sessionId) {
        Bundle params = new Bundle();
        params.putString("sessionId", sessionId);
        RCSAppContext.getInstance().getAidlManager()
                .callByAidl(MessageDAO$$Aidl.class.getName(), "createTable", params);
    }
}
