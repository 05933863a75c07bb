package com.cydetia.view.other.component.push;

import android.content.Context;
import android.os.Handler;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.tools.NetworkUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.view.main.provider.AppServerProvider;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;

import cn.jpush.android.api.JPushInterface;

/**
 * Push set-up of the logged-in user: starts the push SDK (when push_switch is on), registers
 * this device for the user at the app server and sets the user as the push alias. Failed steps
 * are retried through the caller's handler (10000002 alias, 10000003 registration).
 */
public class MPushMessageUtil {

    public static final int MSG_SET_ALIAS = 10000002;
    public static final int MSG_REGISTER = 10000003;
    private static final long RETRY_DELAY = 60 * 1000L;

    public static void initPush(Context context) {
        if (!Configuration.isSupport(context, R.string.push_switch)) return;
        JPushInterface.resumePush(context);
        JPushInterface.init(context);
    }

    public static void stopPush(Context context) {
        JPushInterface.stopPush(context);
    }

    /** Registers the device for the user in the background; retries after a minute on failure. */
    public static void registPushService(final Context context, final Handler handler) {
        final String personID = DJCacheUtil.readPersonID();
        if (StringUtil.isEmpty(personID) || !Configuration.isSupport(context, R.string.push_switch)) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    new AppServerProvider(context).registerPushDevice(personID, NetworkUtil.getDeviceId(context));
                } catch (Exception e) {
                    Logger.E("MPushMessageUtil", e);
                    if (handler != null) handler.sendEmptyMessageDelayed(MSG_REGISTER, RETRY_DELAY);
                }
            }
        }).start();
    }

    /** Asks the handler to set the user as the push alias. */
    public static void pushSetAlias(Context context, Handler handler) {
        String personID = DJCacheUtil.readPersonID();
        if (handler == null || StringUtil.isEmpty(personID) || !Configuration.isSupport(context, R.string.push_switch)) return;
        handler.obtainMessage(MSG_SET_ALIAS, personID).sendToTarget();
    }
}
