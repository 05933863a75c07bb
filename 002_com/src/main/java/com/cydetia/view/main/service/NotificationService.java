package com.cydetia.view.main.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.notification.MNotificationAll;
import com.cydetia.view.main.model.NotificationBean;
import com.cydetia.view.main.provider.AppServerProvider;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.db.NotificationDao;
import com.cydetia.view.other.util.ObjUtil;

import java.util.List;

/**
 * While running, fetches the user's new notices every minute, stores them (cydetia_notification)
 * and tells the main screen ("notification" broadcast).
 */
public class NotificationService extends Service {

    private static final long PERIOD = 60 * 1000L;
    private static final String KEY_LAST = "notification_last_time";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean running;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    fetch();
                }
            }).start();
            handler.postDelayed(this, PERIOD);
        }
    };

    private void fetch() {
        String uid = DJCacheUtil.readPersonID();
        String cid = DJCacheUtil.readCommunityID();
        if (StringUtil.isEmpty(uid) || StringUtil.isEmpty(DJCacheUtil.readToken())) return;
        try {
            MNotificationAll all = new AppServerProvider(this).getNotifications(cid, DJCacheUtil.read(KEY_LAST));
            List<NotificationBean> beans = ObjUtil.convertMNotificationAllToNotificationBean(uid, all);
            if (beans != null && !beans.isEmpty()) {
                new NotificationDao(this).insertToNotification(uid, beans);
                DJCacheUtil.keep(KEY_LAST, String.valueOf(System.currentTimeMillis()));
                Intent intent = new Intent("notification");
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
            }
        } catch (Exception e) {
            Logger.E("NotificationService", e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!running) {
            running = true;
            handler.post(poll);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
        handler.removeCallbacks(poll);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
