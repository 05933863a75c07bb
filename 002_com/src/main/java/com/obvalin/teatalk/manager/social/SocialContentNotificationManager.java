package com.obvalin.teatalk.manager.social;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import android.support.v4.app.NotificationCompat;
import com.obvalin.teatalk.receiver.NotificationReceiver;

import com.obvalin.teatalk.model.social.BaseComment;
import com.obvalin.teatalk.model.social.SocialComment;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.settings.UserSetting;

import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.manager.NewsAlertManager;
import com.obvalin.teatalkavsdk.ISDKNotificationContext;
import com.obvalin.teatalkavsdk.ISDKSocialContentNotificationCenter;

/**
 * Default notification center for social-circle content. It owns the status-bar entry of the
 * feeds, removes it when the UI comes to the front or on request, and keeps the alert settings
 * (sound and vibration always on, as for friend notices) in step with the user settings.
 */
public class SocialContentNotificationManager implements ISDKSocialContentNotificationCenter {

    static final int NOTIFICATION_ID = 0xABC003;

    private final NotificationManager mNotificationManager;
    private final NewsAlertManager.InformManager mInformManager;
    private ISDKNotificationContext mContext;
    private boolean isMainProcessInFront;
    private int mUnreadCount;

    public SocialContentNotificationManager() {
        Context context = CoreContext.getInstance().getContext();
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mInformManager = NewsAlertManager.getInformManager(context,
                CoreContext.getInstance().getSettingManager().getUserSetting());
        isMainProcessInFront = NewsAlertManager.isMainProcessInFront();
        if (isMainProcessInFront) {
            clearNotification();
        }
    }

    @Override
    public void setContext(ISDKNotificationContext context) {
        mContext = context;
    }

    @Override
    public void setMainProcessInFront(boolean inFront) {
        if (!isMainProcessInFront && inFront) {
            clearNotification();
        }
        isMainProcessInFront = inFront;
        if (!inFront) {
            reloadMsgSetting();
        }
    }

    @Override
    public void clearNotification() {
        try {
            mUnreadCount = 0;
            mNotificationManager.cancel(NOTIFICATION_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reloadMsgSetting() {
        mInformManager.reloadSetting();
        mInformManager.setShakeOpened(true);
        mInformManager.setSoundOpened(true);
    }

    /**
     * Shows (or refreshes) the feed entry in the status bar for a new comment, praise or mention,
     * unless the UI is in front or content alerts are off. Tapping it opens the notice list through
     * NotificationReceiver with type "social".
     */
    @Override
    public synchronized void notify(BaseComment comment) {
        if (comment == null || isMainProcessInFront) {
            return;
        }
        UserSetting setting = CoreContext.getInstance().getSettingManager().getUserSetting();
        if (setting != null && !setting.isSocialContentNotifyAlert()) {
            return;
        }
        mUnreadCount++;
        Context context = CoreContext.getInstance().getContext();
        String who = null;
        if (mContext != null) {
            TContact from = mContext.getCommentFromContact(comment);
            who = from == null ? null : from.getDisplayName();
        }
        String text;
        if (comment instanceof SocialComment) {
            text = (who == null ? "" : who + ": ") + ((SocialComment) comment).content;
        } else {
            text = who == null ? "" : who;
        }
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel("social", "social", NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(context, "social");
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.putExtra("type", "social");
        builder.setAutoCancel(true)
                .setContentTitle(String.valueOf(mUnreadCount))
                .setContentText(text)
                .setTicker(TextUtils.isEmpty(text) ? null : text)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(CoreContext.getInstance().getNotificationModule().getNotificationSmallIcon(context))
                .setContentIntent(PendingIntent.getBroadcast(context, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        mNotificationManager.notify(NOTIFICATION_ID, builder.build());
        mInformManager.inform();
    }

    @Override
    public String getToken() {
        return "SocialContentNotificationManager";
    }

    @Override
    public void setTokenParam(Bundle tokenParam) {
    }
}
