/*
 * Runs a background step counter that keeps the running count in the static currentStep and shows
 * it in an ongoing foreground notification. onCreate takes a ten-minute partial wake lock,
 * registers screen, date and shutdown receivers, and picks a step source. That source is either
 * StepInPedometer, for devices listed in a resource array, or an accelerometer feeding a
 * StepDetector → StepCount chain. It then starts two timers that restart themselves. Step
 * callbacks reach stepsChanged, which stores the value and posts a message so the notification is
 * rebuilt on the handler's thread. The save timer writes today's count to the local database every
 * 30 or 60 seconds, the commit timer uploads it after a random delay under a minute, and
 * onStartCommand reloads today's stored count and schedules a repeating wake-up broadcast.
 */
package com.cydetia.view.step.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.step.base.StepMode;
import com.cydetia.view.step.callback.StepValuePassListener;
import com.cydetia.view.step.pojo.StepData;
import com.cydetia.view.step.utils.CountDownTimer;
import com.cydetia.view.step.utils.StepDBProviderImpl;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * 后台计步服务
 */
public class StepService extends Service implements StepValuePassListener {

    private final String TAG = "StepService";
    /**
     * Set true only when StepInPedometer.getStep() succeeds; while true, initTodayData never
     * reloads the count from the database.
     */
    public static boolean isUseStepCounter = false;

    private SensorManager sensorManager;
    private StepDetector stepDetector;
    private StepCount mStepCount;
    private PowerManager.WakeLock wakeLock;

    /**
     * Length in ms of one save cycle; startTimeCount reads it each time it builds a timer, so a
     * change from the screen receiver takes effect only on the next cycle.
     */
    private static int duration = 30000;

    /**
     * Today's key in "yyyy-MM-dd" form, used by buildStepData; only initTodayData sets it, so save
     * writes under the date of the last initTodayData call.
     */
    private static String CURRENT_DATE = "";

    /**
     * Delay in ms of the current upload cycle, from 0 to 59999.
     */
    private int random = 0;

    private StepDBProviderImpl stepDBProvider;

    private CountDownTimerForSave time;
    private CountDownTimerForCommit timeToCommit;

    private NotificationManager nm;
    private Notification.Builder builder;
    private static boolean isCreateChannel = false;

    private BroadcastReceiver mBatInfoReceiver;

    private static final long SCREEN_OFF_RECEIVER_DELAY = 500L;

    /**
     * Static, so it outlives a recreated service in the same process; save and
     * commitStepCountToServer do nothing while it is zero or negative.
     */
    public static int currentStep = 0; // 当前步数

    /**
     * Notification id given to startForeground; it must not be zero.
     */
    private static final int GRAY_SERVICE_ID = -1001;//id

    /**
     * Created with the service, so it handles messages on the looper of the thread that
     * constructed the service.
     */
    private MessageHandler messageHandler = new MessageHandler();

    /**  保活-灰色保活  */
    private static final int ALARM_INTERVAL = 60 * 5 * 1000;// 5分钟唤醒一次
    /**
     * Same request code and action on every onStartCommand, so FLAG_UPDATE_CURRENT yields the same
     * PendingIntent and the repeating alarm is replaced rather than added again.
     */
    private static final int WAKE_REQUEST_CODE = 6666;// 请求码


    @Override
    public void onCreate() {
        super.onCreate();
        // Without step support nothing below runs and stepDBProvider stays null; initTodayData
        // checks for that null before touching the database.
        if (!Configuration.isSupportStepFunction(getApplicationContext())) {
            return;
        }
        // Wipes the "StepCounterInfo" preferences on every creation of the service.
        getSharedPreferences("StepCounterInfo", MODE_PRIVATE).edit().clear().apply();

        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        if (pm != null) {
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);

            //获得电源锁，保证后台持续运行10分钟
            wakeLock.acquire(10 * 60 * 1000L);
        }

        // The database provider must exist before the receivers are registered, because each
        // receiver branch except screen on and screen off calls save.
        stepDBProvider = new StepDBProviderImpl(StepService.this);
        initBroadcastReceiver();
        startStep(); //开始计步

        //开始倒计时：定时保存步数及随机时间提交步数
        startTimeCount();
        startTimeCountForCommit();
    }

    /**
     * 初始化计步模块
     */
    private void startStep() {
        // Entries are matched case-insensitively against "MANUFACTURER_MODEL"; e.g. manufacturer
        // "Foo" and model "X1" give "Foo_X1", which matches an entry "foo_x1".
        List stepMode = Arrays.asList(getResources().getStringArray(R.array.step_device_list));
        if (stepMode.size() > 0) {
            boolean sensor = false;
            String deviceId = android.os.Build.MANUFACTURER + "_" + android.os.Build.MODEL;
            for (Object mode : stepMode) {
                if (((String) mode).equalsIgnoreCase(deviceId)) {
                    sensor = true;
                    break;
                }
            }
            if (sensor) {
                // The service acts as both the context and the step listener; if getStep() returns
                // false, counting falls back to the accelerometer.
                StepInPedometer updateUI = new StepInPedometer(StepService.this, StepService.this);
                if (!updateUI.getStep()) {
                    useStepDetector();
                } else {
                    isUseStepCounter = true;
                }
            } else {
                useStepDetector();
            }
        } else {
            useStepDetector();
        }

    }

    /**
     * Builds the chain accelerometer → StepDetector → StepCount → stepsChanged; with no sensor
     * manager or no accelerometer, mStepCount stays null and nothing is counted.
     */
    private void useStepDetector() {
        stepDetector = new StepDetector();
        // 获取传感器管理器的实例
        sensorManager = (SensorManager) this
                .getSystemService(SENSOR_SERVICE);
        // 使用加速度传感器计步
        if (sensorManager != null) {
            Sensor countSensor = sensorManager
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (countSensor != null) {
                sensorManager.registerListener(stepDetector, countSensor,
                        SensorManager.SENSOR_DELAY_UI);
                mStepCount = new StepCount();
                mStepCount.initListener(StepService.this);
                stepDetector.initListener(mStepCount);
            }
        }
    }


    /**
     * 服务保持活跃
     * @param intent
     * @param flags
     * @param startId
     * @return
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //initTodayData
        initTodayData();
        Log.v(TAG, "notification by step callback,current = " + StepMode.CURRENT_STEP);
        updateNotification();

        // GrayInnerService calls stopSelf as soon as it is started.
        startService(new Intent(this, GrayInnerService.class));
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        Intent alarmIntent = new Intent();
        alarmIntent.setAction("com.wake.gray");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, WAKE_REQUEST_CODE, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (am != null) {
            // RTC_WAKEUP wakes the device; the first broadcast is due now, then roughly every five
            // minutes, and the system may batch the inexact deliveries.
            am.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), ALARM_INTERVAL, pendingIntent);
        }
        // START_STICKY asks the system to recreate the service after it is killed; the intent
        // argument is not read here, so a null redelivery is harmless.
        return START_STICKY;
    }

    /**
     * 获取当天的日期
     *
     * @return
     */
    private String getTodayDate() {
        Date date = new Date(System.currentTimeMillis());
        // Formats in the device's local time zone and default locale.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return df.format(date);
    }

    /**
     * 初始化当天的步数
     */
    private void initTodayData() {
        CURRENT_DATE = getTodayDate();
        // Reloads only on the accelerometer path and only when no count is held in memory, so a
        // running count is never overwritten by the stored one.
        if (!isUseStepCounter && currentStep <= 0 && stepDBProvider != null) {
            List<StepData> stepDatas = stepDBProvider.find(buildStepData());
            // No row for today resets to zero; with one row its count is restored; with more than
            // one row nothing changes.
            if (stepDatas.size() == 0) {
                clearStepData();
            } else if (stepDatas.size() == 1) {
                StepData data = stepDatas.get(0);
                String step = data.getStepNumber();
                if (step != null) {
                    if (currentStep <= 0) {
                        // A stored "1234" gives currentStep 1234, and StepCount continues counting
                        // from there; a non-numeric string makes parseInt throw
                        // NumberFormatException.
                        currentStep = Integer.parseInt(step);
                        mStepCount.setSteps(currentStep);
                    }
                } else {
                    clearStepData();
                }
            }
        }
    }

    /**
     * 计算步数对象
     *
     * @return
     */
    private StepData buildStepData() {
        // Only the creation date is set, so the same object serves as the lookup key for find and
        // as the record passed to save or update.
        StepData stepData = new StepData();
        stepData.setCreateTime(CURRENT_DATE);
        return stepData;
    }


    /**
     * 广播接收器
     */
    private void initBroadcastReceiver() {
        Log.v(TAG, "initBroadcastReceiver");
        final IntentFilter filter = new IntentFilter();
        // 屏幕灭屏广播
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        //日期修改
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        //关机广播
        filter.addAction(Intent.ACTION_SHUTDOWN);
        // 屏幕亮屏广播
        filter.addAction(Intent.ACTION_SCREEN_ON);
        // 屏幕解锁广播
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // 当长按电源键弹出“关机”对话或者锁屏时系统会发出这个广播，这样在有些应用程序中可以避免被弹出的对话框扰乱。
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Screen off lengthens the save cycle to 60 s, unlock saves and restores 30 s, dialog
        // close and shutdown save once, and a date change rolls the count over to the new day.
        mBatInfoReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    Log.v(TAG, "screen on");
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    Log.v(TAG, "screen off");
                    // 改为60秒一存储
                    duration = 60000;

                    final Runnable runnable = new Runnable() {
                        public void run() {

                        }
                    };

                    Handler handler = new Handler();
                    handler.postDelayed(runnable, SCREEN_OFF_RECEIVER_DELAY);


                } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                    Log.v(TAG, "screen unlock");
                    save();
                    // 改为30秒一存储
                    duration = 30000;

                } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                    Log.v(TAG, " receive Intent.ACTION_CLOSE_SYSTEM_DIALOGS");
                    //保存一次
                    save();

                } else if (Intent.ACTION_SHUTDOWN.equals(intent.getAction())) {
                    Log.v(TAG, " receive ACTION_SHUTDOWN");
                    save();

                } else if (Intent.ACTION_DATE_CHANGED.equals(intent.getAction())) {
                    Log.v(TAG, " receive ACTION_DATE_CHANGED");
                    // Order matters: save runs while CURRENT_DATE still holds the old day, so e.g.
                    // 8000 steps are stored for yesterday before initTodayData moves the date and
                    // clearStepData zeroes the count.
                    save();
                    initTodayData();
                    clearStepData();
                    Log.v(TAG, "归零数据：" + StepMode.CURRENT_STEP);
                    // Pushes the zero through the normal callback path so the notification shows 0
                    // steps right away.
                    stepsChanged(0);
                }

            }

        };
        registerReceiver(mBatInfoReceiver, filter);
    }

    /**
     * 每隔30秒/60秒(屏幕灭屏后)保存一次数据
     */
    private void startTimeCount() {
        // Only onFinish does work; the one-second tick interval has no effect.
        time = new CountDownTimerForSave(duration, 1000);
        time.start();
    }

    private void startTimeCountForCommit() {
        // The countdown interval equals the delay, so each cycle ends after a single period and
        // picks a fresh delay.
        random = new Random().nextInt(60000);
        timeToCommit = new CountDownTimerForCommit(random, random);
        timeToCommit.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new StepBinder; getService is package-private, so only classes in
        // this package can reach the service through it.
        return new StepBinder();
    }

    /**
     * 间隔存储步骤
     */
    class CountDownTimerForSave extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call to {@link #start()}
         *                          until the countdown is done and {@link #onFinish()} is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public CountDownTimerForSave(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Cancel, save, then start a fresh timer with the current duration, giving an endless
            // save loop that onDestroy stops.
            time.cancel();
            save();
            startTimeCount();
        }
    }

    /**
     * 随机时间内提交数据给服务器
     */
    class CountDownTimerForCommit extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call to {@link #start()}
         *                          until the countdown is done and {@link #onFinish()} is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public CountDownTimerForCommit(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Each cycle draws a new random delay, so uploads occur at irregular intervals of
            // under a minute.
            timeToCommit.cancel();
            commitStepCountToServer();
            startTimeCountForCommit();
        }
    }

    private void updateNotification() {
        Intent intent = new Intent(StepService.this, MainActivity.class);
        // Android 8.0 (API 26) and later require a channel; its id is the package name, and the
        // static flag ensures it is created only once per process.
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            if (nm == null) {
                nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            }
            String channel = getPackageName();
            if (!isCreateChannel) {
                NotificationChannel notificationChannel = new NotificationChannel(channel,
                        "BackgroundLocation", NotificationManager.IMPORTANCE_LOW);

                notificationChannel.enableLights(true);

                notificationChannel.setLightColor(Color.BLUE);
                notificationChannel.setShowBadge(true);
                nm.createNotificationChannel(notificationChannel);
                isCreateChannel = true;
            }
            builder = new Notification.Builder(this, channel);

        } else {
            builder = new Notification.Builder(this);
        }

        //高级设置
        builder.setPriority(Notification.PRIORITY_MIN);

        //点击通知行为
        PendingIntent pt = PendingIntent.getActivity(this, 0, intent, 0);
        builder.setContentIntent(pt);

        builder.setSmallIcon(R.drawable.app_logo);
        builder.setTicker(getString(com.ralmetra.R.string.app_name));
        //标题
        builder.setContentTitle(getString(com.ralmetra.R.string.app_name));
        //设置不可清除
        builder.setOngoing(true);
        //设置消息
        builder.setContentText("今日步数：" + currentStep + " 步");

        //参考ID，不可为0，
        startForeground(GRAY_SERVICE_ID, builder.build());

    }

    public class StepBinder extends Binder {
        StepService getService() {
            return StepService.this;
        }
    }

    /**
     * 通过计步算法获取每步回调接口
     * 通知更新并记录当前步数
     */
    @Override
    public void stepsChanged(int value) {
        // The message is handled later on the handler's looper, after currentStep is assigned
        // below, so updateNotification shows the new value.
        Message msg = new Message();
        msg.what = 1;
        messageHandler.sendMessage(msg);
        currentStep = value;
    }

    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Only message 1 is handled; any other code is ignored.
            switch (msg.what) {
                case 1:
                    updateNotification();
                    break;
            }
        }
    }

    @Override
    public void passValue() {

    }

    /**
     * 保存数据到数据库
     */
    private void save() {
        // A zero count never creates a database row.
        if (currentStep <= 0) {
            return;
        }
        StepData data = buildStepData();
        // No row inserts a new one; one row is updated with its own stepID only when the stored
        // text differs (e.g. stored "500", current 520); more than one row writes nothing.
        List<StepData> stepDatas = stepDBProvider.find(data);
        data.setStepNumber(String.valueOf(currentStep));
        if (stepDatas.size() == 0) {
            stepDBProvider.save(data);
        } else if (stepDatas.size() == 1) {
            StepData sd = stepDatas.get(0);
            data.setStepID(sd.getStepID());

            if (!String.valueOf(currentStep).equals(sd.getStepNumber())) {
                stepDBProvider.update(data);
            }
        }
    }

    /**
     * 清除计步步数
     */
    private void clearStepData() {
        // Zeroes both the shared StepMode counter and currentStep. If no StepCount exists yet, it
        // builds the accelerometer chain, even on the StepInPedometer path.
        StepMode.CURRENT_STEP = 0;
        currentStep = 0;
        if (mStepCount == null) {
            useStepDetector();
        }
        if (mStepCount != null) {
            mStepCount.setSteps(0);
        }
    }

    @Override
    public void onDestroy() {
        // Teardown stops receivers, timers, sensor and wake lock before the last save, so no
        // callback can change the count during it.
        unregisterReceiver(mBatInfoReceiver);
        if (time != null) {
            time.cancel();
        }
        if (timeToCommit != null) {
            timeToCommit.cancel();
        }
        if (sensorManager != null) {
            sensorManager.unregisterListener(stepDetector);
        }
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        save();
        super.onDestroy();
        // Asks the system to start a new StepService once this instance has been torn down.
        startService(new Intent(this, StepService.class));
    }


    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    //保存步数到服务器
    private void commitStepCountToServer() {
        // A zero count is never sent.
        if (currentStep <= 0) {
            return;
        }
        String json = buildSportParam(); //组装接口参数
        // The callback overrides only delegate to the base class; a successful response is
        // ignored.
        ServiceFactory.getStepCountService(this).refreshStep(json, new DataCallbackHandler<Void, Void, String>() {

            @Override
            public void onError(AppException e) {
                super.onError(e);
            }

            @Override
            public void canceled(boolean result) {
                super.canceled(result);
            }

            @Override
            public void onHandleFinal() {
                super.onHandleFinal();
            }

            @Override
            public void onSuccess(String t) {

            }

        });
    }

    private String buildSportParam() {

        // Combines cached user and community identity with device brand, model, ABI and OS
        // version, plus the current count, into one JSON object.
        Map<String, String> param = new HashMap<String, String>();
        param.put("name", DJCacheUtil.read("personName"));
        param.put("userName", DJCacheUtil.read("loginName"));
        param.put("personID", DJCacheUtil.readPersonID());
        param.put("companyID", DJCacheUtil.readCommunityID());
        param.put("companyName", DJCacheUtil.read("communityName"));
        param.put("stepNumber", String.valueOf(currentStep));
        param.put("deviceBrand", android.os.Build.MANUFACTURER);
        param.put("deviceType", PhoneUtil.getModel());
        param.put("deviceArch", PhoneUtil.getRuntimeAbi());
        param.put("osVersion", PhoneUtil.getVersion());

        return JSONUtil.toJSON(param);
    }

    /**
     * Started from onStartCommand; it stops itself as soon as it receives a start command and does
     * no other work.
     */
    public static class GrayInnerService extends Service {
        private final String TAG = GrayInnerService.class.getName();

        @Override
        public void onCreate() {
            Log.i(TAG, "InnerService -> onCreate");

            super.onCreate();
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            Log.i(TAG, "InnerService -> onStartCommand");
            //启动之后立即停止自己
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public IBinder onBind(Intent intent) {
            // Binding is not supported; any bindService call ends in this exception.
            throw new UnsupportedOperationException("Not yet implemented");
        }

        @Override
        public void onDestroy() {
            Log.i(TAG, "InnerService -> onDestroy");
            super.onDestroy();
        }
    }

}
