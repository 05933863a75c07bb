/*
 * The hooks a call notification provider supplies: whether to show a notification, the small,
 * hangup and accept icon resources, and how to handle a click for a call id.
 */
package com.obvalin.cakecalllib;

import android.content.Context;

/**
 * 通话通知组件
 */
public interface CallNotificationModule {
    boolean isShowNotification(Context context);

    boolean isUserDefinedModule();

    int getNotificationSmallIcon(Context context);

    int getHangupIconRes(Context context);

    int getAcceptIconRes(Context context);

    void onNotificationClicked(Context context, String callId);
}
