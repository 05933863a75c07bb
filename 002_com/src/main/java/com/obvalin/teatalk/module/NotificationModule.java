package com.obvalin.teatalk.module;

import android.content.Context;

/**
 * The plug-in that shapes notifications ("cake.notification.module"): the foreground notice of
 * the core service, the small icon, and what a click or an inline reply does.
 */
public interface NotificationModule {

    boolean isDefaultModule();

    boolean needStartForeground(Context context);

    int getNotificationSmallIcon(Context context);

    CharSequence getForegroundTitle(Context context);

    CharSequence getForegroundText(Context context);

    void onMessageNotificationClicked(Context context, long extraId);

    void onContactNotificationClicked(Context context);

    void onFeedsNotificationClicked(Context context);

    boolean showReply(Context context);

    void onMessageReply(Context context, long sender, String message, String clazzName);
}
