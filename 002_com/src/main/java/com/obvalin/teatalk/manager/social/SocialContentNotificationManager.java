package com.obvalin.teatalk.manager.social;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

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

    @Override
    public String getToken() {
        return "SocialContentNotificationManager";
    }

    @Override
    public void setTokenParam(Bundle tokenParam) {
    }
}
