package com.obvalin.cakecalllib;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the call notification plug-in (a service answering "cake.call.notification.module"):
 * shows the notification with the system call icons; subclasses say whether to show it and what
 * a click does.
 */
public abstract class BaseCallNotificationService extends Service implements CallNotificationModule {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public boolean isShowNotification(Context context) {
        return true;
    }

    @Override
    public boolean isUserDefinedModule() {
        return false;
    }

    @Override
    public int getNotificationSmallIcon(Context context) {
        return android.R.drawable.stat_sys_phone_call;
    }

    @Override
    public int getHangupIconRes(Context context) {
        return android.R.drawable.ic_menu_close_clear_cancel;
    }

    @Override
    public int getAcceptIconRes(Context context) {
        return android.R.drawable.stat_sys_phone_call;
    }
}
