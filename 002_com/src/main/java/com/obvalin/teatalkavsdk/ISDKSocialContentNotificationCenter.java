package com.obvalin.teatalkavsdk;

import android.os.Bundle;

/** Shows notifications for social-circle content (comments, praises, mentions). */
public interface ISDKSocialContentNotificationCenter {

    void setContext(ISDKNotificationContext context);

    void setMainProcessInFront(boolean isMainProcessInFront);

    void clearNotification();

    void reloadMsgSetting();

    String getToken();

    void setTokenParam(Bundle tokenParam);
}
