package com.obvalin.teatalkavsdk;

import android.os.Bundle;

import com.dalnetix.cinclient.entity.MessageBase;

/** Shows notifications for incoming chat messages (implemented by NewsAlertManager). */
public interface ISDKMessageNotificationCenter {

    void setContext(ISDKNotificationContext context);

    void setMainProcessInFront(boolean isMainProcessInFront);

    void notify(MessageBase message, int sessionType);

    void onReadReplyRecved(long msgid);

    void clearNotification();

    void reloadMsgSetting();

    String getToken();

    void setTokenParam(Bundle tokenParam);
}
