// Stand-in for the QiYu (Unicorn) customer-service SDK facade. The customer-service host can't be
// had: init keeps the options, the service reports itself unavailable, the user info is kept, no
// chat screen opens and the unread count stays 0.
package com.qiyukf.unicorn.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Unicorn {

    private static YSFOptions options;
    private static UnicornImageLoader imageLoader;
    private static YSFUserInfo userInfo;
    private static final List<UnreadCountChangeListener> unreadListeners = new ArrayList<UnreadCountChangeListener>();

    public static boolean init(Context context, String appKey, YSFOptions ysfOptions, UnicornImageLoader loader) {
        options = ysfOptions;
        imageLoader = loader;
        return false;
    }

    /** No customer-service host can be reached. */
    public static boolean isServiceAvailable() {
        return false;
    }

    /** The chat screen needs the service; with none available nothing is opened. */
    public static void openServiceActivity(Context context, String title, ConsultSource source) {
    }

    public static boolean setUserInfo(YSFUserInfo info) {
        userInfo = info;
        return true;
    }

    public static void addUnreadCountChangeListener(UnreadCountChangeListener listener, boolean add) {
        if (listener == null) {
            return;
        }
        if (add) {
            if (!unreadListeners.contains(listener)) {
                unreadListeners.add(listener);
            }
        } else {
            unreadListeners.remove(listener);
        }
    }
}
