package com.obvalin.teatalkavsdk;

import android.os.Bundle;

/** Shows notifications for social-circle content (comments, praises, mentions). */
public interface ISDKSocialContentNotificationCenter {

    void setContext(ISDKNotificationContext context);

    void setMainProcessInFront(boolean isMainProcessInFront);

    void clearNotification();

    /** A new comment, praise or mention of one of my topics arrived. */
    void notify(com.obvalin.teatalk.model.social.BaseComment comment);

    void reloadMsgSetting();

    String getToken();

    void setTokenParam(Bundle tokenParam);
}
