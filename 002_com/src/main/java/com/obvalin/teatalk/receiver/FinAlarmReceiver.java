/*
 * Drives a repeating keep-alive cycle for the client connection through an exact wake-up alarm.
 * setNextFinAlarm schedules a broadcast back to this receiver. onReceive marks that alarm consumed
 * and, when a user and client exist, calls keeplive, which pings when connected or reconnects on a
 * background thread. The KeepAliveListener callbacks then pick the next delay: the server interval
 * after success, or a stepped retry delay after failure. Static fields hold the alarm, the
 * foreground state and the retry counters for all instances.
 */
package com.obvalin.teatalk.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dalnetix.cinclient.brokers.KeepAliveBroker;
import com.android.api.utils.FinLog;
import com.android.api.utils.android.ProcessUtil;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.config.Const;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.SDKApp;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinAlarmReceiver extends BroadcastReceiver implements KeepAliveBroker.KeepAliveListener {
    public static final String TAG = FinAlarmReceiver.class.getSimpleName();

    private static AlarmManager am;

    private static PendingIntent pending;

    private static final Intent mIntent = new Intent("com.obvalin.teatalk.FIN_ALARM");

    /**
     * 0 until set, 1 for foreground, 2 for background; state 2 makes needKeeplive return true.
     */
    public static int mIsForeground = 0;
    public static boolean mIsLocked = false;

    public static int retryCount = 0;
    public static int connectCount = 0;
    public static long[] retryExpiresArray = {1000L, 1000L, 3000L, 3000L, 3000L, 3000L, 3000L, 3000L};

    static ExecutorService executorService = Executors.newSingleThreadExecutor();

    public static void resetRetryCount() {
        retryCount = 0;
    }

    /**
     * Each call uses up one step: retryCount 0 and 1 give 1000 ms, 2 to 7 give 3000 ms, and 8 or
     * more (or a negative count) give 900000 ms; retryCount is then incremented.
     */
    public static long getRetryExpire() {
        long expire = 15 * 60 * 1000L;

        if (retryCount < retryExpiresArray.length && retryCount >= 0)
            expire = retryExpiresArray[retryCount];
        FinLog.d("Network", "Network state: step >> getRetryExpire()  retryCount = " + retryCount
                + " expire = " + expire);

        FinLog.e("Network", "Network state: step >> getRetryExpire()  connectCount = " + connectCount++);
        retryCount++;
        return expire;
    }

    private static boolean gAlarmed = false;

    private static long gAlarmTm = 0;

    /**
     * True only when an alarm is pending and its fire time passed more than a second ago without
     * onReceive clearing gAlarmed; for example, gAlarmTm 5000 checked at 6500.
     */
    protected static boolean isAlarmDead() {
        boolean dead = gAlarmed &&
                (System.currentTimeMillis() - gAlarmTm) > 1000;
        if (dead) {
            Trace.T("time: " + (System.currentTimeMillis() - gAlarmTm) + " dead: " + dead);
        }
        return dead;
    }

    public static void checkAlarm(Context context) {
        if (isAlarmDead()) {
            Trace.T("restart");
            setNextFinAlarm(context, 10);
        }
    }

    public static void setNextFinAlarm(Context context, long expire) {

        // The PendingIntent and AlarmManager are created on first use and reused, so the cancel
        // below replaces any earlier alarm.
        if (pending == null) {
            mIntent.setPackage(context.getPackageName());
            pending = PendingIntent.getBroadcast(context, 0, mIntent, 0);

        }
        if (am == null) {
            am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
        am.cancel(pending);
        // API 23+ uses setExactAndAllowWhileIdle so the alarm fires during Doze, 19 to 22 need
        // setExact because set is inexact there, and older levels use set.
        if (Build.VERSION.SDK_INT >= 23) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, gAlarmTm = System.currentTimeMillis() + expire, pending);
        } else if (Build.VERSION.SDK_INT >= 19) {
            am.setExact(AlarmManager.RTC_WAKEUP, gAlarmTm = System.currentTimeMillis() + expire, pending);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, gAlarmTm = System.currentTimeMillis() + expire, pending);
        }
        gAlarmed = true;
        Trace.T("FinAlarmReceiver --- setNextFinAlarm expire = " + expire);
    }

    public static void foregroundRefresh(Context context) {
        mIsForeground = 1;
        mIsLocked = false;
    }

    public static void backgroundRefresh(Context context) {
        mIsForeground = 2;
    }

    public static void cancelAlarm(Context context) {
        FinLog.d(TAG, "Network state: Alarm >> cancelAlarm ");

        gAlarmed = false;
        if (am == null) {
            am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
        if (pending != null)
            am.cancel(pending);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Trace.T(intent.getAction());

        // Cleared first so checkAlarm does not treat the alarm that just fired as dead.
        gAlarmed = false;
        SDKApp.app().initialize_core_service(context.getApplicationContext());


        if (CoreContext.getInstance().mActiveUser != null && CoreContext.getInstance().mCinClient != null) {
            prepareKeeplive();
            keeplive(mIsForeground);
        }

    }

    /**
     * Returns false for state 1; otherwise it returns true if the main process is not running, the
     * state is 2, or the screen is locked. For state 0 with the main process up and the screen
     * unlocked it returns false.
     */
    public boolean needKeeplive(int isForeground, boolean isScreenLocked) {
        boolean isKeeplive = false;
        if (isForeground == 1) {
            return false;
        }
        if (!ProcessUtil.isRunning(CoreContext.getInstance().getContext(),
                Const.ProcessName.PROCESS_MAIN)) {
            isKeeplive = true;
            FinLog.d(TAG, "~~~FinAlarmReceiver needKeeplive main not exists  mIsForeground=" + mIsForeground);
        }
        if (isForeground == 2) {
            isKeeplive = true;
        }
        if (isScreenLocked) {
            isKeeplive = true;
            FinLog.d(TAG, "~~~FinAlarmReceiver needKeeplive locked mIsForeground=" + mIsForeground);
        }
        FinLog.d(TAG, "~~~FinAlarmReceiver needKeeplive mIsForeground=" + mIsForeground);
        return isKeeplive;
    }

    /**
     * Forces state 2 when the main process is gone or the screen was marked locked, so keeplive
     * sends the background variant.
     */
    public void prepareKeeplive() {
        if (!ProcessUtil.isRunning(CoreContext.getInstance().getContext(),
                Const.ProcessName.PROCESS_MAIN)) {

            mIsForeground = 2;
            FinLog.d(TAG, "~~~FinAlarmReceiver prepareKeeplive main not exists  mIsForeground=" + mIsForeground);
        }
        if (mIsLocked) {
            mIsForeground = 2;
            FinLog.d(TAG, "~~~FinAlarmReceiver prepareKeeplive locked mIsForeground=" + mIsForeground);
        }
        FinLog.d(TAG, "~~~FinAlarmReceiver prepareKeeplive mIsForeground=" + mIsForeground);

    }

    private synchronized void keeplive(int isForeground) {
        if (CoreContext.getInstance().mCinClient != null) {
            // A connected client gets a fresh broker with this receiver as its listener. A client
            // that is still connecting is left alone, and any other client is disconnected and
            // reconnected.
            if (CoreContext.getInstance().mCinClient.isConnected()) {
                KeepAliveBroker broker = new KeepAliveBroker();
                broker.init(CoreContext.getInstance().mCinClient, this);
                broker.keepAlive(isForeground);
            } else if (!CoreContext.getInstance().mCinClient.isConnecting()) {
                CoreContext.getInstance().mCinClient.disconnect(false);

                CoreContext.netWorkState.setNetworkState((byte) 0);

                // The single-thread executor runs reconnects one at a time off the broadcast
                // thread; the null checks are repeated because the context may change before the
                // task runs.
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (null != CoreContext.getInstance()
                                && null != CoreContext.getInstance().mLogonWorker
                                && null != CoreContext.getInstance().mCinClient) {
                            CoreContext.getInstance().mLogonWorker.connect(CoreContext.getInstance().mCinClient);
                        }
                    }
                });
            }
        }
    }

    /**
     * Unlike the static overload, this one also runs keeplive with the new state at once.
     */
    public void foregroundRefresh() {
        mIsForeground = 1;
        mIsLocked = false;
        keeplive(1);
    }

    public void backgroundRefresh() {
        mIsForeground = 2;
        keeplive(2);
    }


    @Override
    public void onKeepAliveOk(int expire) {
        CoreContext.netWorkState.setNetworkState((byte) 2);
        resetRetryCount();
        // expire comes in seconds; five are taken off so the next ping runs early, then the delay
        // is capped at 30 s: 20 gives 15000 ms, and 60 gives 55000 ms, which is capped to 30000.
        expire -= 5;
        expire *= 1000;
        if (expire >= 30 * 1000) {
            expire = 30 * 1000;
        }
        setNextFinAlarm(CoreContext.getInstance().getContext(), expire);
    }

    @Override
    public void onKeepAliveFailed() {
        Trace.T();
        if (CoreContext.getInstance().mCinClient != null) {
            if (CoreContext.getInstance().mCinClient.isConnected()) {
                // A failure on a live link resets the steps and drops the connection, so the next
                // alarm, 1000 ms later, can take the reconnect path in keeplive.
                resetRetryCount();
                CoreContext.getInstance().mCinClient.disconnect(false);
            }
            setNextFinAlarm(CoreContext.getInstance().getContext(), getRetryExpire());
        }
    }
}
