/*
 * Shows one system notification for friend requests and acceptances while the main process is in
 * the background. Each notify call stores the latest invite and unread count, then reposts a
 * runnable on a private handler thread with a 600 ms delay, so a burst of events produces a single
 * notification. When the runnable fires and alerts are enabled, it builds the notification,
 * creating a channel on API 26 and later, and triggers the inform manager's alert.
 * setMainProcessInFront clears the notification when the process comes to the front, and reloads
 * the alert flag, unread count and settings when it goes to the background.
 */
package com.obvalin.teatalk.manager.social;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.manager.NewsAlertManager;
import com.obvalin.teatalk.model.InviteInfo;
import com.obvalin.teatalk.receiver.NotificationReceiver;
import com.obvalin.teatalk.settings.UserSetting;
import com.obvalin.teatalkavsdk.ISDKNotificationContext;
import com.obvalin.teatalkavsdk.ISDKSocialFriendsNotificationCenter;
import com.obvalin.teatalkavsdk.R;
import com.obvalin.teatalkavsdk.SDKProfile;

public class SocialContactNotificationManager implements ISDKSocialFriendsNotificationCenter {
    /**
     * One fixed id, so each update replaces the same notification and clearNotification cancels
     * it.
     */
    private static final int NOTIFICATION_ID = 0xABC002;

    private NotificationManager mNotificationManager;
    /**
     * Kept between builds so getTickerText can compare new text with the ticker shown last time.
     */
    private Notification mNotification;
    private NewsAlertManager.InformManager mInformManager;

    private boolean isMainProcessInFront;
    /**
     * Starts false and the constructor never sets it, so no alert appears until
     * setMainProcessInFront(false) has run at least once.
     */
    private boolean isNotifyAlert; //是否在合适的提示状态下弹提示
    private int mUnreadCount;
    private InviteInfo mInviteInfo;
    /**
     * Started in the constructor; its looper runs the delayed alert runnable off the caller's
     * thread.
     */
    private HandlerThread mHandelrtTread=new HandlerThread("SocialContactNotify");
    private Handler mHandelr;

    public SocialContactNotificationManager() {

        Context context = CoreContext.getInstance().getContext();
        UserSetting userSetting = CoreContext.getInstance().getSettingManager().getUserSetting();
        mHandelrtTread.start();
        mHandelr=new Handler(mHandelrtTread.getLooper());
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        isMainProcessInFront = NewsAlertManager.isMainProcessInFront();

        mInformManager = NewsAlertManager.getInformManager(context, userSetting);
        mNotification = new Notification();

        // In the background the persisted unread count is restored; in the foreground any leftover
        // notification is removed.
        if (!isMainProcessInFront){
            mUnreadCount = userSetting.getSocialContactNotifyUnreadCount();
        } else {
            clearNotification();
        }
    }

    @Override
    public void setTokenParam(Bundle params) {

    }

    @Override
    public void setMainProcessInFront(final boolean isMainProcessInFront) {
        // The notification is cleared only on a background-to-foreground transition, not on
        // repeated foreground calls.
        if (!this.isMainProcessInFront && isMainProcessInFront) {
            clearNotification();
        }
        this.isMainProcessInFront = isMainProcessInFront;
        
        if (this.isMainProcessInFront == false) {
            // Alerts need both social features enabled and the user's own setting turned on.
            if(SDKProfile.inst().isSocialEnabled()) {
                isNotifyAlert = CoreContext.getInstance().getSettingManager().getUserSetting().isSocialContactNotifyAlert();
            }else{
                isNotifyAlert = false;
            }
            mUnreadCount = CoreContext.getInstance().getSettingManager().getUserSetting().getSocialContactNotifyUnreadCount();
            reloadMsgSetting();
        }
    }

    @Override
    public synchronized void notify(InviteInfo mInviteInfo, int mUnreadCount) {
        if (!isMainProcessInFront) {
            this.mUnreadCount = mUnreadCount;
            this.mInviteInfo = mInviteInfo;
            // Debounce: three calls 200 ms apart give one notification about 600 ms after the last
            // call, showing the last invite and count.
            mHandelr.removeCallbacks(mNewsAlertRunnable);
            mHandelr.postDelayed(mNewsAlertRunnable,600);

        }

    }

    @Override
    public void clearNotification() {
        // 取消提醒
        try {
            mNotificationManager.cancel(NOTIFICATION_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reloadMsgSetting() {
        mInformManager.reloadSetting();
        // force the shaking and sounding always open
        mInformManager.setShakeOpened(true);
        mInformManager.setSoundOpened(true);

    }

    /**
     * 构建并显示好友通知
     */
    private synchronized void updateNotification() {

        Context context = CoreContext.getInstance().getContext();

        // 内容
        String contentTitle = CoreContext.getInstance().getContext().getResources().getString(R.string.general_newfriendnotification, mUnreadCount);
        String contentText = getTickerText();
        // set the new event details
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            // createChannel registers the channel on every build and returns its id for the
            // builder.
            String myChannelId = createChannel(context);
            builder = new NotificationCompat.Builder(CoreContext.getInstance().getContext(), myChannelId);
        }else {
            builder = new NotificationCompat.Builder(CoreContext.getInstance().getContext());
        }
        builder.setAutoCancel(true).setContentTitle(contentTitle).setContentText(contentText);

        // Tapping sends a broadcast to NotificationReceiver rather than starting an activity
        // directly.
        builder.setContentIntent(getPendingIntent());

        // icon
        builder.setSmallIcon(CoreContext.getInstance().getNotificationModule().getNotificationSmallIcon(context));

        // ticker text
        builder.setTicker(TextUtils.isEmpty(contentText) ? null : contentText);
        builder.setWhen(System.currentTimeMillis());
        // build() is used on API 16 and later; older levels fall back to getNotification().
        if (Build.VERSION.SDK_INT >= 16) {
            mNotification = builder.build();
        } else {
            mNotification =  builder.getNotification();
        }

        // alert notification
        mNotificationManager.notify(NOTIFICATION_ID, mNotification);
    }


    private synchronized String createChannel(Context context) {  //需要返回channelId
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        String name="好友通知";
        int importance = NotificationManager.IMPORTANCE_HIGH;
        String mChannelID = "contact";
        NotificationChannel mChannel = new NotificationChannel(mChannelID, name, importance);
        mChannel.enableLights(true);

        if (null != mNotificationManager) {
            mNotificationManager.createNotificationChannel(mChannel);
        }
        return mChannelID;

    }


    private PendingIntent getPendingIntent() {
        Intent notificationIntent = new Intent(CoreContext.getInstance().getContext(), NotificationReceiver.class);
        notificationIntent.putExtra("type", "contact");
        // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras.
        return PendingIntent.getBroadcast(CoreContext.getInstance().getContext(), 1, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 提示信息
     */
    private String getTickerText() {
        StringBuilder tickerText = new StringBuilder();
        // mInviteInfo is set by notify before the runnable is posted, so it is non-null when this
        // runs from the runnable.
        tickerText.append(mInviteInfo.name);
        // 2: 添加请求, 3: 接受请求
        if (mInviteInfo.type == 2) {
            tickerText.append(CoreContext.getInstance().getContext().getResources().getString(R.string.general_status_add));
        } else if (mInviteInfo.type == 3) {
            tickerText.append(CoreContext.getInstance().getContext().getResources().getString(R.string.general_status_accept));
        }else {
            tickerText.append(CoreContext.getInstance().getContext().getResources().getString(R.string.obvalin_sdk_str_opened_the_eut));
        }
        // When the text equals the previous ticker, a trailing space is appended, so two identical
        // events in a row produce differing tickers, e.g. the second add request from the same
        // name gets one extra space.
        if (mNotification.tickerText != null && tickerText.toString().equals(mNotification.tickerText.toString())) {
            tickerText.append(" ");
        }
        return tickerText.toString();
    }

    @Override
    public String getToken() {
        // Fixed token identifying this notification center.
        return "SocialContactNotificationManager";
    }

    @Override
    public void setContext(ISDKNotificationContext notificationContext) {
    }

    private Runnable mNewsAlertRunnable=new Runnable() {
        @Override
        public void run() {
            // Runs on the handler thread; nothing is shown unless alerts are enabled, and inform
            // follows the build to play the shake and sound forced on in reloadMsgSetting.
            if (isNotifyAlert) {
                updateNotification();
                mInformManager.inform();
            }
        }
    };
}
